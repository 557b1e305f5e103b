/*
 * Wraps the score database: it inserts, deletes and queries rows of the easy_scores table, which
 * holds scores for every difficulty level, told apart by a level number. insertScore and
 * deleteScores open and close the connection themselves. getAllScores uses whatever connection
 * open() last set, so the caller must open first and close only after reading the cursor.
 */
package metu.mobi.memory.game.hafiza.oyun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseConnector {
	//Databse name
	private static final String DB_NAME = "Memory_ScoreBoard";
	private SQLiteDatabase database;//Database
	private DatabaseOpenHelper dbOpenHelper;//Database Helper
	
	//Constructor
	public DatabaseConnector(Context context){
		// Version 1 is fixed here. Raising it makes the helper's onUpgrade drop and rebuild the
		// table, which loses the stored scores.
		dbOpenHelper = new DatabaseOpenHelper(context, DB_NAME, null, 1);
	}
	
	//Open database for writing
	public void open() throws SQLException
	{
		database = dbOpenHelper.getWritableDatabase();
	}
	
	//Close database
	public void close()
	{
		if (database != null)
			database.close();
	}
	
	public void insertScore(int easy_score, String easy_elapsed_time, int r_difficulty){
		ContentValues newCon = new ContentValues();
		newCon.put(DatabaseOpenHelper.EASY_SCORE, easy_score);
		newCon.put(DatabaseOpenHelper.EASY_ELAPSED_TIME, easy_elapsed_time);
		newCon.put(DatabaseOpenHelper.DIFFICULTY_LEVEL, r_difficulty);
		
		open();
		
		//Insert the row into the scores table
		database.insert("easy_scores", null, newCon);
		
		close();
	}
	
	//Deletes all scores of the given difficulty level
	public void deleteScores(int r_difficulty){
		open();
		
		// The level is an int, so the where clause is built by concatenation; level 2 gives
		// "difficulty_level=2".
		database.delete("easy_scores",DatabaseOpenHelper.DIFFICULTY_LEVEL+"="+r_difficulty,null);	

		
		close();
	}
	
	public Cursor getAllScores(int r_difficulty) throws SQLException
	{
		// The projection order fixes the cursor indexes: 0 id, 1 score, 2 elapsed time, 3 level.
		// Rows come back highest score first.
		return database.query("easy_scores",new String[]{DatabaseOpenHelper._EASY_ID, DatabaseOpenHelper.EASY_SCORE, DatabaseOpenHelper.EASY_ELAPSED_TIME, DatabaseOpenHelper.DIFFICULTY_LEVEL},DatabaseOpenHelper.DIFFICULTY_LEVEL+"="+r_difficulty,null, null, null,DatabaseOpenHelper.EASY_SCORE+" DESC");
	}	
}
