/*
 * Defines the single score table and the column names that DatabaseConnector shares.
 * SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when the
 * requested version is higher than the stored one.
 */
package metu.mobi.memory.game.hafiza.oyun;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper{
	//The Static Strings For Column Names
	public static final String _EASY_ID = "_easy_id";
	public static final String EASY_SCORE = "easy_score";
	public static final String EASY_ELAPSED_TIME = "easy_elapsed_time";
	public static final String DIFFICULTY_LEVEL = "difficulty_level";
	
	private static final String TABLE_EASY_SCORES = "easy_scores";//table's name
	
	public DatabaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version){		
		super(context,name,factory,version);
	}

	@Override
	//Table Created!!!
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id keeps every insert as its own row, even when score, time and level
		// repeat. All three data columns reject null.
		String create_easy_score_table= "CREATE TABLE " +TABLE_EASY_SCORES+
				"("+_EASY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT," +
				EASY_SCORE+" INTEGER not null,"+
				EASY_ELAPSED_TIME+" TEXT not null,"+
				DIFFICULTY_LEVEL+" INTEGER not null)";
		db.execSQL(create_easy_score_table);//Creates the table
	}

	//for changes in database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// An upgrade discards every stored score instead of migrating them, then rebuilds the
		// empty table.
		db.execSQL("DROP TABLE IF EXISTS " +TABLE_EASY_SCORES);//delete
		onCreate(db);//new create
	}
}
