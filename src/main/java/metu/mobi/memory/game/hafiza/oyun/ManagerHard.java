/*
 * Runs the hard level of a card-matching memory game: a 6-by-8 grid of 48 face-down buttons hides
 * 24 picture pairs. onCreate reads stored settings, picks a theme's picture list, then newGame
 * builds the grid and loadCards deals the pair values. A click goes through ButtonListener, which
 * shows up to two faces and starts a Timer. After time_option ms the timer posts to
 * UpdateCardsHandler on the main thread, which scores the pair and clears selectedCard and card;
 * the static lock guards both. A self-reposting Runnable keeps the elapsed time across pauses, and
 * its mins and updatedTime feed the end-of-game bonus.
 */
package metu.mobi.memory.game.hafiza.oyun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManagerHard extends Activity {

	/**
	 * Second card of the current try. While both this and selectedCard are set, onClick ignores
	 * clicks until checkCards clears them.
	 */
	private Card card;
	/**
	 * First card of the current try; checkCards sets it back to null after every comparison.
	 */
	private Card selectedCard;

	/**
	 * Picture index for each cell, indexed [column x 0..5][row y 0..7]; after loadCards each index
	 * 0..23 sits in exactly two cells.
	 */
	private int cards[][];
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * Completed tries: raised when a second, different card is turned, before its result is known.
	 */
	private int turns;
	
	private int gameScore;

	/**
	 * Added once per matched pair, while pointsForMiss is added per miss: 24 matches and 10 misses
	 * give 7200 - 500 = 6700.
	 */
	private static int pointsForMatch = 300;
	
	private static int pointsForMiss = -50;

	private TableLayout mainTable;
	private Context context;
	/**
	 * Matched pairs so far; the 24th match ends the game in checkCards.
	 */
	private int correctcounter = 0;
	/**
	 * mp plays on a match and mp2 on a miss, and only when sound_option is 0.
	 */
	private MediaPlayer mp;
	private MediaPlayer mp2;

	// Change here to new file name which will apread in your game ..
	private Drawable back_Image;
	/**
	 * Back picture given to cards that were turned and missed, so they look different from
	 * untouched cards showing back_Image.
	 */
	private Drawable pressed_back_Image;
	/**
	 * Theme pictures; a position in this list is the value stored in cards, so it needs 24
	 * entries.
	 */
	private List<Drawable> images;

	private TextView text_time;
	/**
	 * Elapsed time as MM:SS, refreshed by updateTimerThread and handed to the high score screen.
	 */
	private String game_time;
	private int time_bonus;

	private int width;// kac px yuks gen olsun resim
	private AdView adView;
	
	private TextView text_score;
	private TextView text_tries;
	
	private SharedPreferences mSharedPrefs_getter;
	private int sound_option, theme_option, time_option;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Six buttons share the screen width minus 30 px, capped at 85 px: on 480 px, (480 - 30) /
		// 6 = 75; on 720 px, 115 is cut to 85.
		width = (dm.widthPixels-30) / 6;
		if(width>=85) width = 85;

		// Oyun ayarlarini ve secili opsiyonlari kolay cagirabilmek icin Shared Preferences kullanilmis
		mSharedPrefs_getter = getSharedPreferences("xmlFile", Context.MODE_PRIVATE);
		// A stored 0 turns on the match and miss sounds; any other value leaves them silent.
		sound_option = mSharedPrefs_getter.getInt("sound_settings",0); // default 0(yes)
		theme_option = mSharedPrefs_getter.getInt("theme_selection", 1);
		// acilip kapanmaya bas a bas 0.8 saniye sure tanidik
		time_option= mSharedPrefs_getter.getInt("turncard_settings", 800); 
		
		// Built on the main thread, so the messages sent from the Timer thread are handled on the
		// main thread, where the buttons may be changed.
		handler = new UpdateCardsHandler();

		// three different themes are valid for such randomness
		// decide which one will be shown in this game
		ArrayList<Integer> listem = new ArrayList<Integer>();
		switch(theme_option)
		{
		// Build our 2 Animal themes, randomly choose one of them to show
		case 1:
			for (int i = 1; i < 3; i++) {
				listem.add(i);
			}
			// Shuffling [1, 2] and taking the first element picks either animal set with equal
			// chance.
			Collections.shuffle(listem);
			int r = listem.remove(0);
			if (r == 1)
				loadImages_1();
			else
				loadImages_2();
			break;
		case 2:
			// Build Sports theme
			loadImages_3();
			break;
		// Any theme value other than 1 or 2 gets the food pictures.
		default:
			//Build Food theme
			loadImages_4();
			break;
		}
	

		setContentView(R.layout.main);

		// back_Image, buttonListener, context and the three text views must all be set before
		// newGame, which uses them to build buttons and labels.
		back_Image = getResources().getDrawable(R.drawable.hard_back);
		pressed_back_Image = getResources().getDrawable(R.drawable.hard_back_mimichdr);
		buttonListener = new ButtonListener();
		mainTable = (TableLayout) findViewById(R.id.TableLayout03);
		text_time = (TextView) findViewById(R.id.text_time);
		text_score = (TextView) findViewById(R.id.text_score);
		text_tries = (TextView) findViewById(R.id.text_tries);
		context = mainTable.getContext();
		
		gameScore = 0;
		
		// The two players are created once and reused for every match or miss.
		mp = MediaPlayer.create(context, R.raw.correct);
		mp2 = MediaPlayer.create(context, R.raw.wrong);
		newGame();

		// The banner is appended to the main layout only after the grid has been built.
		adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        LinearLayout layout = (LinearLayout)findViewById(R.id.main_memory_game);
        layout.addView(adView);

        // The emulator is registered as a test device, so requests from it are marked as test
        // requests.
        AdRequest adRequest = new AdRequest.Builder()
        		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
        		.build();

        adView.loadAd(adRequest);
	}

	@Override
	public void onStart() {
	    super.onStart();
	 }

	/**
	 * Starts the game timer when the activity comes to the foreground
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) {
	        adView.resume();
	    }
	    // startTime is reset on every resume; time from earlier foreground periods is kept in
	    // timeSwapBuff.
	    start_time();
	}


	@Override
	public void onPause() {
	    if (adView != null) {
	        adView.pause();
	    }
	    super.onPause();
	    pause_time();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
	    // Destroy the AdView.
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	}
	
	
	private void newGame() {
		// Columns are the x index (6) and rows the y index (8), so the array is [6][8].
		cards = new int[6][8];

		TableRow tr = (TableRow) findViewById(R.id.TableRow03);
		// Any earlier grid is dropped and a fresh table is nested in the existing row, so
		// mainTable from here on points at this new table.
		tr.removeAllViews();
		mainTable = new TableLayout(context);
		tr.addView(mainTable);

		for (int y = 0; y < 8; y++) {
			mainTable.addView(createRow(y));
		}

		// Selection and tries start over, but gameScore and correctcounter are not reset here.
		selectedCard = null;
		loadCards();
		turns = 0;
		text_tries.setText("Tries: " + turns );
		text_score.setText("Score: " + String.valueOf(gameScore));

	}

	private void loadCards() {
		try {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < 48; i++) {
				list.add(i);
			}

			Collections.shuffle(list);
			
			// Walking i from 47 down always removes the list's last element, so each shuffled
			// value is used once; cell i goes to column i % 6, row i / 6, so i = 47 fills [5][7].
			for (int i = 47; i >= 0; i--) {
				int t = list.remove(i);
				// t % 24 folds 0..47 onto 0..23, each result coming from exactly two values (6 and
				// 30 both give 6), which makes the pairs.
				cards[i % 6][i / 6] = t % 24;
				Log.i("loadCards()", "card[" + (i % 6) + "][" + (i / 6) + "]="
						+ cards[i % 6][i / 6]);
			}
		} catch (Exception e) {
			// A failure is only logged; cells not yet filled keep the value 0.
			Log.e("loadCards()", e + "");
		}
	}

	private TableRow createRow(int y) {
		TableRow row = new TableRow(context);
		row.setHorizontalGravity(Gravity.CENTER);

		for (int x = 0; x < 6; x++) {
			row.addView(createImageButton(x, y));
		}

		return row;
	}

	private View createImageButton(int x, int y) {
		Button button = new Button(context);
		button.setBackgroundDrawable(back_Image);
		button.setHeight(width);
		button.setWidth(width);
		button.setPadding(5, 5, 5, 5);
		// The id packs both coordinates as x * 100 + y: x = 3, y = 7 gives 307, which onClick
		// splits back with / 100 and % 100, and this holds because y stays below 100.
		button.setId(x * 100 + y);
		button.setOnClickListener(buttonListener);
		return button;
	}

	class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// While a pair waits for its check both selections are set and the click is dropped,
			// so at most two faces show at once.
			synchronized (lock) {
				if (selectedCard == null || card == null) {
					int id = v.getId();
					int x = id / 100;
					int y = id % 100;
					turnCard((Button) v, x, y);
				}
			}
		}

		private void turnCard(Button button, int x, int y) {
			// The face is shown at once; hiding it or turning it back is left to checkCards.
			button.setBackgroundDrawable(images.get(cards[x][y]));

			if (selectedCard == null) {
				selectedCard = new Card(button, x, y);
			} else {
				// A second press on the first card neither counts a try nor starts the check.
				if (selectedCard.x == x && selectedCard.y == y) {
					// The user pressed the same card
					return;
				}
				card = new Card(button, x, y);
				turns++;
				text_tries.setText("Tries: " + turns);

				// The check waits time_option ms (800 by default) so the player can see both
				// faces; the Timer runs on its own thread and only posts message 0 to handler.
				Timer t = new Timer(false);
				TimerTask tt = new TimerTask() {

					@Override
					public void run() {
						try {
							synchronized (lock) {
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							Log.e("E1", e.getMessage());
						}
						// Its only task has run, so the timer's thread can end.
						t.cancel();
					}
				};

				t.schedule(tt, time_option);
			}
		}
	}

	/**
	 * Static, so one lock is shared by every instance; it serialises clicks, the timer task's send
	 * and checkCards.
	 */
	private static Object lock = new Object();
	private ButtonListener buttonListener;
	private UpdateCardsHandler handler;

	/**
	 * If the selected cards match they are removed from the board,
	 * otherwise they are turned back to be covered
	 */

	@SuppressLint("HandlerLeak")
	class UpdateCardsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			synchronized (lock) {
				// Runs on the main thread, after the delay that turnCard scheduled.
				checkCards();
			}
		}

		public void checkCards() {
			// Equal picture indexes mean the two cells form a pair.
			if (cards[card.x][card.y] == cards[selectedCard.x][selectedCard.y]) {
				if(sound_option == 0) mp.start(); 
				card.button.setVisibility(View.INVISIBLE);
				selectedCard.button.setVisibility(View.INVISIBLE);
				correctcounter++;
				gameScore += pointsForMatch;
				// forty-eight out of forty-eight is a match

				if (correctcounter > 23) 
				{
					// Under four minutes the bonus is 500 minus the square root of the elapsed ms:
					// 2:00 is 120000 ms, sqrt is about 346, bonus 154; just under 4:00 it is still
					// 11.
					if(mins<4)
					{
						int time_square = (int) Math.sqrt(updatedTime);
						time_bonus = 500 - time_square;
					}
					else time_bonus = 0;
					
					Intent hard_score = new Intent(getApplicationContext(),
							MemoryHighScores.class);
					hard_score.putExtra("tries", turns);
					hard_score.putExtra("score", gameScore);
					hard_score.putExtra("game_time", game_time);
					hard_score.putExtra("time_bonus", time_bonus);
					hard_score.putExtra("difficulty_level", 3); // difficulty level
					hard_score.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Finishing before starting the score screen takes the finished board off the
					// back stack.
					finish();
					startActivity(hard_score);
				}
				
			} else {
				if(sound_option == 0) mp2.start();
				// Missed cards get pressed_back_Image rather than back_Image, marking them as
				// already seen.
				card.button.setBackgroundDrawable(pressed_back_Image);
				selectedCard.button.setBackgroundDrawable(pressed_back_Image);
				gameScore += pointsForMiss;
			}
			
			text_score.setText("Score: " + String.valueOf(gameScore));
			// Clearing both selections lets onClick accept clicks again.
			selectedCard = null;
			card = null;
		}
	};

	/**
	 * Runnable posted on the UI thread that keeps the game timer updated
	 */

	private long startTime = 0L;

	private Handler customHandler = new Handler();

	/**
	 * timeInMilliseconds is the current foreground span, timeSwapBuff the sum of earlier spans,
	 * and updatedTime their total, which checkCards reads for the bonus.
	 */
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	private int mins;
	private Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);
			// mins is kept in a field so checkCards can apply the four-minute limit.
			mins = secs / 60;
			secs = secs % 60;

			game_time = "" + String.format("%02d", mins) + ":"
					+ String.format("%02d", secs);
			text_time.setText("Time: " + game_time);
			// Reposting with no delay makes the clock refresh on every pass of the main loop until
			// pause_time removes it.
			customHandler.postDelayed(this, 0);
		}
	};

	private void start_time() {
		// A new start point at every resume keeps the time spent paused out of the total.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	private void pause_time() {
		// Banks the span just measured: 90000 ms before a pause plus 30000 ms after the resume
		// shows 02:00.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}


	/**
	 *  Stores the graphics of a theme in a list,
	 *  one image for each of the 24 pairs of cards
	 */
	private void loadImages_1() {
		// Each loader replaces images with 24 pictures in a fixed order, so the picture at
		// position i is the face of both cells holding i.
		images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.animal_hard_01));
		images.add(getResources().getDrawable(R.drawable.animal_hard_02));
		images.add(getResources().getDrawable(R.drawable.animal_hard_03));
		images.add(getResources().getDrawable(R.drawable.animal_hard_04));
		images.add(getResources().getDrawable(R.drawable.animal_hard_05));
		images.add(getResources().getDrawable(R.drawable.animal_hard_06));
		images.add(getResources().getDrawable(R.drawable.animal_hard_07));
		images.add(getResources().getDrawable(R.drawable.animal_hard_08));
		images.add(getResources().getDrawable(R.drawable.animal_hard_09));
		images.add(getResources().getDrawable(R.drawable.animal_hard_10));
		images.add(getResources().getDrawable(R.drawable.animal_hard_11));
		images.add(getResources().getDrawable(R.drawable.animal_hard_12));
		images.add(getResources().getDrawable(R.drawable.animal_hard_13));
		images.add(getResources().getDrawable(R.drawable.animal_hard_14));
		images.add(getResources().getDrawable(R.drawable.animal_hard_15));
		images.add(getResources().getDrawable(R.drawable.animal_hard_16));
		images.add(getResources().getDrawable(R.drawable.animal_hard_17));
		images.add(getResources().getDrawable(R.drawable.animal_hard_18));
		images.add(getResources().getDrawable(R.drawable.animal_hard_19));
		images.add(getResources().getDrawable(R.drawable.animal_hard_20));
		images.add(getResources().getDrawable(R.drawable.animal_hard_21));
		images.add(getResources().getDrawable(R.drawable.animal_hard_22));
		images.add(getResources().getDrawable(R.drawable.animal_hard_23));
		images.add(getResources().getDrawable(R.drawable.animal_hard_24));
	}

	private void loadImages_2() {
		// Second animal set, chosen instead of the first by the coin flip in onCreate.
		images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.animal_hard_25));
		images.add(getResources().getDrawable(R.drawable.animal_hard_26));
		images.add(getResources().getDrawable(R.drawable.animal_hard_27));
		images.add(getResources().getDrawable(R.drawable.animal_hard_28));
		images.add(getResources().getDrawable(R.drawable.animal_hard_29));
		images.add(getResources().getDrawable(R.drawable.animal_hard_30));
		images.add(getResources().getDrawable(R.drawable.animal_hard_31));
		images.add(getResources().getDrawable(R.drawable.animal_hard_32));
		images.add(getResources().getDrawable(R.drawable.animal_hard_33));
		images.add(getResources().getDrawable(R.drawable.animal_hard_34));
		images.add(getResources().getDrawable(R.drawable.animal_hard_35));
		images.add(getResources().getDrawable(R.drawable.animal_hard_36));
		images.add(getResources().getDrawable(R.drawable.animal_hard_37));
		images.add(getResources().getDrawable(R.drawable.animal_hard_38));
		images.add(getResources().getDrawable(R.drawable.animal_hard_39));
		images.add(getResources().getDrawable(R.drawable.animal_hard_40));
		images.add(getResources().getDrawable(R.drawable.animal_hard_41));
		images.add(getResources().getDrawable(R.drawable.animal_hard_42));
		images.add(getResources().getDrawable(R.drawable.animal_hard_43));
		images.add(getResources().getDrawable(R.drawable.animal_hard_44));
		images.add(getResources().getDrawable(R.drawable.animal_hard_45));
		images.add(getResources().getDrawable(R.drawable.animal_hard_46));
		images.add(getResources().getDrawable(R.drawable.animal_hard_47));
		images.add(getResources().getDrawable(R.drawable.animal_hard_48));
	}
	
	private void loadImages_3() {
		// Picture set used when the theme setting is 2.
		images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.sport_hard_01));
		images.add(getResources().getDrawable(R.drawable.sport_hard_02));
		images.add(getResources().getDrawable(R.drawable.sport_hard_03));
		images.add(getResources().getDrawable(R.drawable.sport_hard_04));
		images.add(getResources().getDrawable(R.drawable.sport_hard_05));
		images.add(getResources().getDrawable(R.drawable.sport_hard_06));
		images.add(getResources().getDrawable(R.drawable.sport_hard_07));
		images.add(getResources().getDrawable(R.drawable.sport_hard_08));
		images.add(getResources().getDrawable(R.drawable.sport_hard_09));
		images.add(getResources().getDrawable(R.drawable.sport_hard_10));
		images.add(getResources().getDrawable(R.drawable.sport_hard_11));
		images.add(getResources().getDrawable(R.drawable.sport_hard_12));
		images.add(getResources().getDrawable(R.drawable.sport_hard_13));
		images.add(getResources().getDrawable(R.drawable.sport_hard_14));
		images.add(getResources().getDrawable(R.drawable.sport_hard_15));
		images.add(getResources().getDrawable(R.drawable.sport_hard_16));
		images.add(getResources().getDrawable(R.drawable.sport_hard_17));
		images.add(getResources().getDrawable(R.drawable.sport_hard_18));
		images.add(getResources().getDrawable(R.drawable.sport_hard_19));
		images.add(getResources().getDrawable(R.drawable.sport_hard_20));
		images.add(getResources().getDrawable(R.drawable.sport_hard_21));
		images.add(getResources().getDrawable(R.drawable.sport_hard_22));
		images.add(getResources().getDrawable(R.drawable.sport_hard_23));
		images.add(getResources().getDrawable(R.drawable.sport_hard_24));
	}
	
	private void loadImages_4() {
		// Picture set used for any theme setting other than 1 or 2.
		images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.food_hard_01));
		images.add(getResources().getDrawable(R.drawable.food_hard_02));
		images.add(getResources().getDrawable(R.drawable.food_hard_03));
		images.add(getResources().getDrawable(R.drawable.food_hard_04));
		images.add(getResources().getDrawable(R.drawable.food_hard_05));
		images.add(getResources().getDrawable(R.drawable.food_hard_06));
		images.add(getResources().getDrawable(R.drawable.food_hard_07));
		images.add(getResources().getDrawable(R.drawable.food_hard_08));
		images.add(getResources().getDrawable(R.drawable.food_hard_09));
		images.add(getResources().getDrawable(R.drawable.food_hard_10));
		images.add(getResources().getDrawable(R.drawable.food_hard_11));
		images.add(getResources().getDrawable(R.drawable.food_hard_12));
		images.add(getResources().getDrawable(R.drawable.food_hard_13));
		images.add(getResources().getDrawable(R.drawable.food_hard_14));
		images.add(getResources().getDrawable(R.drawable.food_hard_15));
		images.add(getResources().getDrawable(R.drawable.food_hard_16));
		images.add(getResources().getDrawable(R.drawable.food_hard_17));
		images.add(getResources().getDrawable(R.drawable.food_hard_18));
		images.add(getResources().getDrawable(R.drawable.food_hard_19));
		images.add(getResources().getDrawable(R.drawable.food_hard_20));
		images.add(getResources().getDrawable(R.drawable.food_hard_21));
		images.add(getResources().getDrawable(R.drawable.food_hard_22));
		images.add(getResources().getDrawable(R.drawable.food_hard_23));
		images.add(getResources().getDrawable(R.drawable.food_hard_24));
	}

}
