/*
 * Shows the results of a finished round from the values in its Intent, stores the total in the
 * score database and offers a replay or a return. onCreate requests an interstitial ad and shows
 * it once it has loaded, fills the text fields and adds the time bonus to the score. On a fresh
 * start only, it saves the total with the game time and level. The replay button closes this
 * screen and starts the game activity for the same level.
 */
package metu.mobi.memory.game.hafiza.oyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MemoryHighScores extends Activity {

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	private InterstitialAd interstitialAd;
	private TextView score_text_tries;
	private TextView score_text_score;
	private TextView score_text_time;
	private TextView score_text_bonus;
	private TextView score_text_total;
	private TextView score_text_difficulty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.memory_high_score);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
        .build();
interstitialAd.loadAd(adRequest);

// The listener shows the ad over this screen as soon as it finishes loading.
interstitialAd.setAdListener(new AdListener(){
	public void onAdLoaded(){
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}
	}
});


		score_text_tries = (TextView) findViewById(R.id.score_text_tries);
		score_text_score = (TextView) findViewById(R.id.score_text_score);
		score_text_time = (TextView) findViewById(R.id.score_text_time);
		score_text_bonus = (TextView) findViewById(R.id.score_text_bonus);
		score_text_total = (TextView) findViewById(R.id.score_text_total);
		score_text_difficulty =  (TextView) findViewById(R.id.score_text_difficulty);

		
		// Missing extras default to 0 and the level defaults to 1, so a launch without extras
		// shows an easy-level result.
		int tries = getIntent().getIntExtra("tries", 0);
		int score = getIntent().getIntExtra("score", 0);
		final String game_time = getIntent().getStringExtra("game_time");
		int time_bonus = getIntent().getIntExtra("time_bonus", 0);
		final int difficulty_level = getIntent().getIntExtra("difficulty_level", 1);
		// A score of 1800 with a bonus of 50 gives a total of 1850, which is both shown and
		// stored.
		int total = score + time_bonus;

		score_text_tries.setText(String.valueOf(tries));
		score_text_score.setText(String.valueOf(score));
		score_text_time.setText(game_time);
		score_text_bonus.setText(String.valueOf(time_bonus));
		score_text_total.setText(String.valueOf(total));
		
		if(difficulty_level == 1) //easy level
			score_text_difficulty.setText(getResources().getString(R.string.Easy));
		else if(difficulty_level == 2)  //medium level
			score_text_difficulty.setText(getResources().getString(R.string.Medium));
		else  										//hard level
			score_text_difficulty.setText(getResources().getString(R.string.Hard));
		
		
		DatabaseConnector dbConnector = new DatabaseConnector(MemoryHighScores.this);
		// Stores the total with its time and level when this screen is first created; a screen
		// created again from its saved state, as after a rotation, has stored it already.
		if (savedInstanceState == null)
			dbConnector.insertScore(total, game_time, difficulty_level);


		Button startButton = (Button) findViewById(R.id.score_button_replay);

		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any level other than 1 or 2 restarts the hard game, matching the label chosen
				// above.
				if (difficulty_level == 1)
	    			startGame_Easy();
	    		else if (difficulty_level == 2)
	    			startGame_Medium();
	    			else
	    		startGame_Hard();
			}
		});

		Button menu_Button = (Button) findViewById(R.id.score_button_menu);

		menu_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	 /**
	  * Each startGame_ method finishes this screen before starting a new game activity, so going
	  * back from that game does not return to these results.
	  */
	 private void startGame_Easy()
	    {    
	        finish(); 
	        Intent launchGame = new Intent(this, ManagerEasy.class);  
	        startActivity(launchGame);
	    }
	    private void startGame_Medium()
	    {    
	        finish(); 
	        Intent launchGame = new Intent(this, ManagerMedium.class);  
	        startActivity(launchGame);
	    }
	    private void startGame_Hard()
	    {    
	        finish(); 
	        Intent launchGame = new Intent(this, ManagerHard.class);  
	        startActivity(launchGame);
	    }
}
