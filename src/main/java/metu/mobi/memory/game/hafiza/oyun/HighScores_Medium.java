/*
 * Presents the medium-level scores (level 2), lets the user delete them and moves between the
 * score screens. On each resume the three parallel lists feeding the adapter are emptied, and
 * get_Scores rebuilds them from the database: a header row, then one numbered row per score in
 * descending order. The delete item removes level 2 rows and calls onResume to refresh. Back goes
 * to the easy screen and next to the hard one, and this activity finishes in both cases.
 */
package metu.mobi.memory.game.hafiza.oyun;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

public class HighScores_Medium extends ListActivity{

	ArrayList<String> LineNumber = new ArrayList<String>();
	ArrayList<String> PlayerScore = new ArrayList<String>();
	ArrayList<String> PlayerTime = new ArrayList<String>();
	private CustomArrayAdapter adapter;
	private DatabaseConnector dbConnector;
	private ImageButton easy_back;
	private ImageButton easy_next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_score_medium);
		
		adapter = new CustomArrayAdapter(this, LineNumber,PlayerScore,PlayerTime);
		easy_back = (ImageButton) findViewById(R.id.imageButton_mediumback);
		easy_next = (ImageButton) findViewById(R.id.imageButton_mediumnext);
		
		easy_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_easy = new Intent(HighScores_Medium.this, HighScores_Easy.class);
				startActivity(start_easy);
				HighScores_Medium.this.finish();
			}
		});
		
		easy_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_hard = new Intent(HighScores_Medium.this, HighScores_Hard.class);
				startActivity(start_hard);
				HighScores_Medium.this.finish();
			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// adapter.clear() empties LineNumber through the adapter, and the other two lists are
		// cleared directly; skipping this would leave old rows in place ahead of the reloaded
		// ones.
		if (adapter != null){
			adapter.clear();
			PlayerScore.clear();
			PlayerTime.clear();
			adapter.notifyDataSetChanged();
		}
		
		setListAdapter(adapter);
		get_Scores();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.highscores_delete_medium, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
		
		switch(item.getItemId()){
		case R.id.highscore_medium_delete:
			// get_Scores, run from onResume, is what assigns dbConnector, so it is set by the time
			// this item is chosen.
			dbConnector.open();
			dbConnector.deleteScores(2);
			dbConnector.close();
			onResume();
			success = true;
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		
		
		return success;
	}
	
	private void get_Scores(){
		// These entries make row 0 a header. With medium scores 90 and 40 stored, the lists become
		// "", "1) ", "2) " / SCORE, 90, 40 / TIME and the two times.
		LineNumber.add("");
		PlayerScore.add("SCORE");
		PlayerTime.add("TIME");
		int counter = 0;
		
		dbConnector = new DatabaseConnector(this);
		dbConnector.open();
		Cursor c = dbConnector.getAllScores(2);//2 for "medium"
		
		if (c.moveToFirst()){
			do{
				// Columns 1 and 2 match the score and time positions in the projection of
				// getAllScores.
				int score = c.getInt(1);
				String time = c.getString(2);
				
				counter++;
				LineNumber.add(counter + ") ");
				PlayerScore.add(String.valueOf(score));
				PlayerTime.add(time);
				
			}while(c.moveToNext());
		}
		
		c.close();
		dbConnector.close();
	}

}
