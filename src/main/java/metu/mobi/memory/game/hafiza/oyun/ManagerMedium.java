/*
 * Runs one medium-level round of the memory game on a 4-by-5 grid of buttons holding ten pairs of
 * images. onCreate reads the sound, theme and flip-delay settings, loads one randomly chosen set
 * of ten images, builds the grid through newGame and adds an ad banner, while onResume and onPause
 * start and pause the on-screen clock. A click flips a card through ButtonListener, and after the
 * second card a one-shot Timer waits the flip delay and posts to UpdateCardsHandler, which scores
 * the pair on the main thread and clears both selections. The static lock together with firstCard
 * and secondCard keeps at most two cards face up, and after the tenth match the results are sent
 * to MemoryHighScores.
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

public class ManagerMedium extends Activity {

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Face of cards that have never been turned; back_back_Image replaces it on cards that were
	 * turned over and missed.
	 */
	private Drawable backImage;
	private Drawable back_back_Image;
	/**
	 * Ten faces in a fixed order, where list index 0 to 9 is the card value stored in cards; one
	 * of the loadImages_ methods fills it.
	 */
	private List<Drawable> images;
	private TableLayout mainTable;

	/**
	 * Card value of each grid cell, indexed [column 0..3][row 0..4]; after loadCards each value 0
	 * to 9 appears exactly twice.
	 */
	private int[][] cards;
	/**
	 * First card face up in the current turn, or null; with secondCard it decides in onClick
	 * whether clicks are accepted, and checkCards clears both.
	 */
	private Card firstCard;
	private Card secondCard;
	private Context context;
	private ButtonListener buttonListener;
	private UpdateCardsHandler handler;
	private TextView text_time;
	private TextView text_tries;
	private TextView text_score;
	private int turns;
	private int width;

	/**
	 * Static, so every instance of this activity shares it; it guards the card selection between
	 * the click handler, the Timer thread and the handler.
	 */
	private static Object lock = new Object();

	/**
	 * Pairs matched so far; the game ends once it passes 9, that is after all ten pairs.
	 */
	private int correctcounter = 0;
	private int gameScore;
	/**
	 * Each match adds 200 and each miss subtracts 40, so ten matches with five misses score 2000 -
	 * 200 = 1800.
	 */
	private static int pointsForMatch = 200;
	private static int pointsForMiss = -40;
	private SharedPreferences mSharedPrefs_getter;
	private MediaPlayer mp_correct;
	private MediaPlayer mp_wrong;

	/**
	 * startTime marks the latest resume, timeSwapBuff holds the play time of earlier spans, and
	 * updatedTime is their sum in milliseconds, which also feeds the time bonus.
	 */
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	private String game_time;
	/**
	 * Whole minutes of updatedTime, refreshed by the clock runnable and read by checkCards to
	 * decide the bonus.
	 */
	private int mins;
	private AdView adView;
	private int time_bonus;
	private int sound_option;
	private int theme_option;
	private int time_option;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dimension = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dimension);
		// The four columns share the screen width less 30 px: 480 px gives (480 - 30) / 4 = 112,
		// while 720 px gives 172, which the cap lowers to 120.
		width = (dimension.widthPixels - 30) / 4;
		if (width >= 120) // maximum size = 120
		{
			width = 120;
		}

		mSharedPrefs_getter = this.getSharedPreferences("xmlFile",
				Context.MODE_PRIVATE);

		sound_option = mSharedPrefs_getter.getInt("sound_settings", 0);  //default 0: sound on
		theme_option = mSharedPrefs_getter.getInt("theme_selection", 1); //default 1: theme1
		// The flip delay is later handed to Timer.schedule, so it is how long a pair stays face up
		// before it is judged.
		time_option = mSharedPrefs_getter.getInt("turncard_settings", 800); //default 800: 800ms


		// Created here on the main thread, so messages sent from the Timer thread are handled on
		// the UI thread, where views may be changed.
		handler = new UpdateCardsHandler();

		// Pick a random image set for the selected theme

		ArrayList<Integer> listem = new ArrayList<Integer>();

		// Shuffling 1..4 and taking the first entry picks one of loadImages_1 to loadImages_4 at
		// random; theme 2 picks between two sets the same way, and any other theme value falls
		// through to loadImages_7 or loadImages_8.
		if (theme_option == 1) {
			for (int i = 1; i < 5; i++) {
				listem.add(i);
			}
			Collections.shuffle(listem);
			int value = listem.remove(0);
			if (value == 1)
				loadImages_1();
			else if (value == 2)
				loadImages_2();
			else if (value == 3)
				loadImages_3();
			else 
				loadImages_4();
		} 
		else if (theme_option == 2) {
			for (int i = 1; i < 3; i++) {
				listem.add(i);
			}
			Collections.shuffle(listem);
			int value = listem.remove(0);
			if (value == 1)
				loadImages_5();		
			else 
				loadImages_6();
		}

		else {
			for (int i = 1; i < 3; i++) {
				listem.add(i);
			}
			Collections.shuffle(listem);
			int value = listem.remove(0);
			if (value == 1)
				loadImages_7();		
			else 
				loadImages_8();
		}


		// Design the main content view
		setContentView(R.layout.main);
		// Loaded before newGame, because createImageButton gives every new button backImage.
		backImage = getResources().getDrawable(R.drawable.medium_back);
		back_back_Image = getResources().getDrawable(
				R.drawable.medium_back_mimichdr);

		buttonListener = new ButtonListener();
		mainTable = (TableLayout) findViewById(R.id.TableLayout03);
		text_time = (TextView) findViewById(R.id.text_time);
		text_score = (TextView) findViewById(R.id.text_score);
		text_tries = (TextView) findViewById(R.id.text_tries);
		// Taken from the layout's table before newGame replaces mainTable, and used to build the
		// new table, rows and buttons.
		context = mainTable.getContext();
		gameScore = 0;
		mp_correct = MediaPlayer.create(context, R.raw.correct);
		mp_wrong = MediaPlayer.create(context, R.raw.wrong);

		// Builds the grid and the card values; the clock starts in onResume, which the platform
		// calls after onCreate.
		newGame();

		// Create the ad view.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_memory_game);
		// The banner is appended after the existing children of the main layout.
		layout.addView(adView);

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Called when an activity is resumed from its paused state and immediately
	 * after onCreate(). The AdView.resume() should be called in the onResume()
	 * method of the containing Activity.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Resume any paused resources.
		if (adView != null) {
			adView.resume();
		}
		// Each resume restarts the span from now; time spent paused is not counted because
		// pause_time already added the previous span to timeSwapBuff.
		start_time();
	}

	/**
	 * Called when an Activity is going into the background, but has not (yet)
	 * been killed. The counterpart to onResume()). When an activity is paused,
	 * the Activity.onPause() method is invoked. When an activity resumes, the
	 * Activity.onResume() method is invoked. The AdView.pause() should be
	 * called in the onPause() method of the containing Activity (before
	 * super.onPause()). This stops any active ad requests when the application
	 * is paused.
	 */
	@Override
	public void onPause() {
		// Pause any extra processing associated with this activity.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		// Stop the game timer.
		pause_time();
	}

	/**
	 * Called right before an Activity is destroyed. The AdView.destroy()
	 * method, which can be called in the onDestroy() of the containing
	 * Activity. This stops any active ad requests and cleans up resources in
	 * the ad view.
	 */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * One listener serves all 20 buttons; each button's id carries its cell, so no state is kept
	 * per button.
	 */
	class ButtonListener implements View.OnClickListener {

		public void onClick(View v) {
			synchronized (lock) {
				// Clicks are ignored while two cards are face up and waiting for checkCards.
				if (firstCard == null || secondCard == null) {
					int id = v.getId();
					// Decodes the id set in createImageButton: id 304 gives x = 3 and y = 4.
					int x = id / 100;
					int y = id % 100;
					turnCard((Button) v, x, y);
				}
			}
		}

		/**
		 * Shows the card's face, then records it as the first or second card; only the second card
		 * of a turn counts a try and schedules the check.
		 */
		private void turnCard(Button button, int x, int y) {
			button.setBackgroundDrawable(images.get(cards[x][y]));
			if (firstCard == null) {
				firstCard = new Card(button, x, y);
				return;
			}

			// Clicking the first card again leaves secondCard null, so the turn stays open.
			if (firstCard.x == x && firstCard.y == y) {
				return; // Clicked on the same image, ignore
			}
			secondCard = new Card(button, x, y);

			turns++; // turn counter
			text_tries.setText("Tries: " + turns);

			// A new one-shot, non-daemon Timer per turn; its task only sends message 0 after
			// time_option ms, and the pair is judged later on the main thread.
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

	@SuppressLint("HandlerLeak")
	class UpdateCardsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Holding the lock keeps a click from changing firstCard or secondCard while the pair
			// is judged.
			synchronized (lock) {
				checkCards();
			}
		}

		public void checkCards() {
			// Both cards are set here because the Timer is scheduled only after secondCard is
			// assigned; they match when both cells hold the same value.
			if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
				if(sound_option == 0) 
					mp_correct.start();
				// Matched cards are hidden rather than removed, so the grid keeps its layout and
				// the hidden buttons get no more clicks.
				firstCard.button.setVisibility(View.INVISIBLE);
				secondCard.button.setVisibility(View.INVISIBLE);
				correctcounter = correctcounter + 1;
				gameScore = gameScore + pointsForMatch;
				if (correctcounter > 9) {

					// calculate time bonus if less than 2 mins
					if (mins < 2) {

						// The bonus applies only under two minutes: 90000 ms gives a square root
						// of 300 and a bonus of 50, and just under 120000 ms gives 346, so it
						// stays between 4 and 350.
						int time_square = (int) Math.sqrt(updatedTime);
						time_bonus = 350 - time_square;
					} else
						time_bonus = 0;

					// transfer data to the score class
					Intent medium_score = new Intent(getApplicationContext(),
							MemoryHighScores.class);
					medium_score.putExtra("tries", turns);
					medium_score.putExtra("score", gameScore);
					medium_score.putExtra("game_time", game_time);
					medium_score.putExtra("time_bonus", time_bonus);
					medium_score.putExtra("difficulty_level", 2); //2:medium level
					medium_score
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// finish() only marks this activity to close, so the score screen is still
					// started on the next line.
					finish();
					startActivity(medium_score);

				}
			} else {
				if (sound_option == 0)
					mp_wrong.start(); // play the sound only if sound is on
				// Missed cards get back_back_Image rather than backImage, so cards already turned
				// look different from untouched ones.
				secondCard.button.setBackgroundDrawable(back_back_Image);
				firstCard.button.setBackgroundDrawable(back_back_Image);
				gameScore = gameScore + pointsForMiss;
			}

			text_score.setText("Score: " + String.valueOf(gameScore));

			// Clearing both fields ends the turn and lets onClick accept the next card.
			firstCard = null;
			secondCard = null;
		}
	}

	private void newGame() {
		// 4 columns by 5 rows, matching the indices that loadCards fills and createRow builds.
		cards = new int[4][5];

		TableRow tr = (TableRow) findViewById(R.id.TableRow03);
		// The old grid is removed and a new TableLayout put in its place, so from now on mainTable
		// refers to this new table.
		tr.removeAllViews();

		mainTable = new TableLayout(context);
		tr.addView(mainTable);

		for (int y = 0; y < 5; y++) {
			mainTable.addView(createRow(y));
		}

		// gameScore is not reset here; onCreate sets it to 0 before calling this method.
		firstCard = null;
		loadCards();
		turns = 0;
		text_tries.setText("Tries: " + turns);
		text_score.setText("Score: " + String.valueOf(gameScore));
	}

	private void loadCards() {
		try {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < 20; i++) {
				list.add(i);
			}

			// Twenty numbers 0..19 are shuffled, and t % 10 gives each image value twice: 3 and 13
			// both become 3.
			Collections.shuffle(list);

			// Removing from the end avoids shifting the list; i maps to column i % 4 and row i /
			// 4, so i = 13 fills cards[1][3].
			for (int i = 19; i >= 0; i--) {
				int t = list.remove(i);
				cards[i % 4][i / 4] = t % 10;
				Log.i("loadCards()", "card[" + i % 4 + "][" + i / 4 + "]="
						+ cards[i % 4][i / 4]);
			}
		} catch (Exception e) {
			Log.e("loadCards()", e + "");
		}
	}

	private TableRow createRow(int y) {
		TableRow row = new TableRow(context);
		row.setHorizontalGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		for (int x = 0; x < 4; x++) {
			row.addView(createImageButton(x, y));
		}
		return row;
	}

	private View createImageButton(int x, int y) {
		Button button = new Button(context);
		button.setBackgroundDrawable(backImage);
		button.setHeight(width);
		button.setWidth(width);
		button.setPadding(5, 5, 5, 5);
		// Decoded in onClick as id / 100 and id % 100, which works because y stays below 100.
		button.setId(x * 100 + y); // encodes the card position
		button.setOnClickListener(buttonListener);
		return button;
	}

	/**
	 * Recomputes elapsed play time from uptimeMillis, which does not count deep sleep, and redraws
	 * the clock; it reposts itself with no delay, so it runs again on each pass of the main looper
	 * until pause_time removes it.
	 */
	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			// 95000 ms gives 95 s, so mins is 1 and secs is 35, shown as 01:35.
			int secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			
			game_time = ""  
					+ String.format("%02d", mins) + ":" + String.format("%02d", secs);
			text_time.setText("Time: " + game_time);
			customHandler.postDelayed(this, 0);
		}

	};

	private void start_time() {
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	private void pause_time() {
		// Adds the span measured since the last start_time, so the next resume continues from the
		// running total instead of from zero.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}

	/**
	 * Each loadImages_ method replaces images with ten drawables in a fixed order, so the card
	 * value picks the same picture throughout the round.
	 */
	private void loadImages_1() {
		// load images

		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.animal_medium_01));
		images.add(getResources().getDrawable(R.drawable.animal_medium_02));
		images.add(getResources().getDrawable(R.drawable.animal_medium_03));
		images.add(getResources().getDrawable(R.drawable.animal_medium_04));
		images.add(getResources().getDrawable(R.drawable.animal_medium_05));
		images.add(getResources().getDrawable(R.drawable.animal_medium_06));
		images.add(getResources().getDrawable(R.drawable.animal_medium_07));
		images.add(getResources().getDrawable(R.drawable.animal_medium_08));
		images.add(getResources().getDrawable(R.drawable.animal_medium_09));
		images.add(getResources().getDrawable(R.drawable.animal_medium_10));

	}

	private void loadImages_2() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.animal_medium_11));
		images.add(getResources().getDrawable(R.drawable.animal_medium_12));
		images.add(getResources().getDrawable(R.drawable.animal_medium_13));
		images.add(getResources().getDrawable(R.drawable.animal_medium_14));
		images.add(getResources().getDrawable(R.drawable.animal_medium_15));
		images.add(getResources().getDrawable(R.drawable.animal_medium_16));
		images.add(getResources().getDrawable(R.drawable.animal_medium_17));
		images.add(getResources().getDrawable(R.drawable.animal_medium_18));
		images.add(getResources().getDrawable(R.drawable.animal_medium_19));
		images.add(getResources().getDrawable(R.drawable.animal_medium_20));

	}

	private void loadImages_3() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.animal_medium_21));
		images.add(getResources().getDrawable(R.drawable.animal_medium_22));
		images.add(getResources().getDrawable(R.drawable.animal_medium_23));
		images.add(getResources().getDrawable(R.drawable.animal_medium_24));
		images.add(getResources().getDrawable(R.drawable.animal_medium_25));
		images.add(getResources().getDrawable(R.drawable.animal_medium_26));
		images.add(getResources().getDrawable(R.drawable.animal_medium_27));
		images.add(getResources().getDrawable(R.drawable.animal_medium_28));
		images.add(getResources().getDrawable(R.drawable.animal_medium_29));
		images.add(getResources().getDrawable(R.drawable.animal_medium_30));

	}

	private void loadImages_4() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.animal_medium_31));
		images.add(getResources().getDrawable(R.drawable.animal_medium_32));
		images.add(getResources().getDrawable(R.drawable.animal_medium_33));
		images.add(getResources().getDrawable(R.drawable.animal_medium_34));
		images.add(getResources().getDrawable(R.drawable.animal_medium_35));
		images.add(getResources().getDrawable(R.drawable.animal_medium_36));
		images.add(getResources().getDrawable(R.drawable.animal_medium_37));
		images.add(getResources().getDrawable(R.drawable.animal_medium_38));
		images.add(getResources().getDrawable(R.drawable.animal_medium_39));
		images.add(getResources().getDrawable(R.drawable.animal_medium_40));

	}

	private void loadImages_5() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.sport_medium_01));
		images.add(getResources().getDrawable(R.drawable.sport_medium_02));
		images.add(getResources().getDrawable(R.drawable.sport_medium_03));
		images.add(getResources().getDrawable(R.drawable.sport_medium_04));
		images.add(getResources().getDrawable(R.drawable.sport_medium_05));
		images.add(getResources().getDrawable(R.drawable.sport_medium_06));
		images.add(getResources().getDrawable(R.drawable.sport_medium_07));
		images.add(getResources().getDrawable(R.drawable.sport_medium_08));
		images.add(getResources().getDrawable(R.drawable.sport_medium_09));
		images.add(getResources().getDrawable(R.drawable.sport_medium_10));

	}
	
	private void loadImages_6() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.sport_medium_11));
		images.add(getResources().getDrawable(R.drawable.sport_medium_12));
		images.add(getResources().getDrawable(R.drawable.sport_medium_13));
		images.add(getResources().getDrawable(R.drawable.sport_medium_14));
		images.add(getResources().getDrawable(R.drawable.sport_medium_15));
		images.add(getResources().getDrawable(R.drawable.sport_medium_16));
		images.add(getResources().getDrawable(R.drawable.sport_medium_17));
		images.add(getResources().getDrawable(R.drawable.sport_medium_18));
		images.add(getResources().getDrawable(R.drawable.sport_medium_19));
		images.add(getResources().getDrawable(R.drawable.sport_medium_20));

	}

	private void loadImages_7() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.food_medium_01));
		images.add(getResources().getDrawable(R.drawable.food_medium_02));
		images.add(getResources().getDrawable(R.drawable.food_medium_03));
		images.add(getResources().getDrawable(R.drawable.food_medium_04));
		images.add(getResources().getDrawable(R.drawable.food_medium_05));
		images.add(getResources().getDrawable(R.drawable.food_medium_06));
		images.add(getResources().getDrawable(R.drawable.food_medium_07));
		images.add(getResources().getDrawable(R.drawable.food_medium_08));
		images.add(getResources().getDrawable(R.drawable.food_medium_09));
		images.add(getResources().getDrawable(R.drawable.food_medium_10));

	}

	private void loadImages_8() {
		images = new ArrayList<Drawable>();

		images.add(getResources().getDrawable(R.drawable.food_medium_11));
		images.add(getResources().getDrawable(R.drawable.food_medium_12));
		images.add(getResources().getDrawable(R.drawable.food_medium_13));
		images.add(getResources().getDrawable(R.drawable.food_medium_14));
		images.add(getResources().getDrawable(R.drawable.food_medium_15));
		images.add(getResources().getDrawable(R.drawable.food_medium_16));
		images.add(getResources().getDrawable(R.drawable.food_medium_17));
		images.add(getResources().getDrawable(R.drawable.food_medium_18));
		images.add(getResources().getDrawable(R.drawable.food_medium_19));
		images.add(getResources().getDrawable(R.drawable.food_medium_20));

	}
}
