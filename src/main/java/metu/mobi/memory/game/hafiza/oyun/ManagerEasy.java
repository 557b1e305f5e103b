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

public class ManagerEasy extends Activity {

	private int[][] cards;
	private Card firstCard;
	private Card secondCard;
	private ButtonListener buttonListener;
	/**
	 * The lock is static, so one lock is shared by every instance of this activity.
	 */
	private static Object lock = new Object();
	private Context context;
	private Drawable backImage;
	private Drawable back_back_Image;

	// ArrayList that holds all the images for a specified theme
	private List<Drawable> images;
	private TextView text_time;
	private TextView text_score;
	private TextView text_tries;
	private int turns;
	private int gameScore;
	// The width of the buttons
	private int width;
	private UpdateCardsHandler handler;
	// Sound effects
	private MediaPlayer mp_correct;
	private MediaPlayer mp_wrong;
	// Table that holds the card buttons
	private TableLayout mainTable;
	// String to set the text of the TextView text_time
	private String game_time;
	// Elapsed minutes, used to decide whether a time bonus is given
	private int mins;
	// Number of matched pairs
	private int correctcounter = 0;
	// Points gained for each match and mismatch, respectively
	private static int pointsForMatch = 100;
	private static int pointsForMiss = -10;
	// Start time of the game timer
	private long startTime = 0L;
	// Shared preferences object
	private SharedPreferences mSharedPrefs_getter;
	// Settings read from shared preferences
	private int sound_option;
	private int theme_option;
	private int time_option;
	private int time_bonus;
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			// Elapsed time is the total stored at earlier pauses plus the time since the last
			// start. For example, 125000 ms is shown as 02:05.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			game_time = "" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
			text_time.setText("Time: " + game_time);
			// A delay of 0 reposts the runnable at once, so the clock is refreshed on every pass
			// of the main looper until pause_time removes it.
			customHandler.postDelayed(this, 0);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Width of the icons */
		DisplayMetrics dimension = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dimension);
		// Three buttons share the screen width minus 30 px, capped at 140, e.g. 480 px gives 150,
		// which is cut to 140.
		width = (dimension.widthPixels - 30) / 3;
		if (width >= 140)
			width = 140;
		// Read the settings from shared preferences
		mSharedPrefs_getter = getSharedPreferences("xmlFile", Context.MODE_PRIVATE);
		// The sound plays only while sound_settings is 0, which is the default.
		sound_option = mSharedPrefs_getter.getInt("sound_settings", 0);
		theme_option = mSharedPrefs_getter.getInt("theme_selection", 1);
		time_option = mSharedPrefs_getter.getInt("turncard_settings", 800);
		handler = new UpdateCardsHandler();
		// Array list for picking icon images
		ArrayList<Integer> listem = new ArrayList<Integer>();
		if (theme_option == 1) {
			// Shuffling 1..4 and taking the first entry picks one of the four six-image sets for
			// the theme at random. Theme 1 and 2 have their own sets; any other value falls to the
			// last group.
			for (int i = 1; i < 5; i++)
				listem.add(i);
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
		} else if (theme_option == 2) {
			for (int i = 1; i < 5; i++)
				listem.add(i);
			Collections.shuffle(listem);
			int value = listem.remove(0);
			if (value == 1)
				loadImages_5();
			else if (value == 2)
				loadImages_6();
			else if (value == 3)
				loadImages_7();
			else
				loadImages_8();
		} else {
			for (int i = 1; i < 5; i++)
				listem.add(i);
			Collections.shuffle(listem);
			int value = listem.remove(0);
			if (value == 1)
				loadImages_9();
			else if (value == 2)
				loadImages_10();
			else if (value == 3)
				loadImages_11();
			else
				loadImages_12();
		}
		/* Set the main view */
		setContentView(R.layout.main);
		/* Set the BACK image */
		backImage = getResources().getDrawable(R.drawable.easy_back);
		back_back_Image = getResources().getDrawable(R.drawable.easy_back_mimichdrx);
		buttonListener = new ButtonListener();
		mainTable = (TableLayout) findViewById(R.id.TableLayout03);
		text_time = (TextView) findViewById(R.id.text_time);
		text_score = (TextView) findViewById(R.id.text_score);
		text_tries = (TextView) findViewById(R.id.text_tries);
		context = mainTable.getContext();
		gameScore = 0;
		// The players are created before newGame so they exist before any card can be checked.
		mp_correct = MediaPlayer.create(context, R.raw.correct);
		mp_wrong = MediaPlayer.create(context, R.raw.wrong);
		newGame();
		
		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_memory_game);
		layout.addView(adView);
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		start_time();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		// The timer is stopped whenever the activity leaves the foreground, so time spent paused
		// is not counted.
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
		cards = new int[3][4];
		/* Display cards on the TableView */
		TableRow tr = (TableRow) findViewById(R.id.TableRow03);
		tr.removeAllViews();
		// The table from the layout is replaced by a fresh one inside TableRow03. It gets 4 rows
		// of 3 buttons, matching the [3][4] cards array indexed [x][y].
		mainTable = new TableLayout(context);
		tr.addView(mainTable);

		for (int y = 0; y < 4; y++)
			mainTable.addView(createRow(y));
		firstCard = null;
		loadCards();
		// Reset the tries counter
		turns = 0;
		text_tries.setText("Tries: " + turns);
		// gameScore is only reset in onCreate, not here.
		text_score.setText("Score: " + String.valueOf(gameScore));

	}

	/***
	 * Loads the cards, image ids from 0 to 5 are represented as card
	 */
	private void loadCards() {
		try {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < 12; i++) {
				list.add(i);
			}
			Collections.shuffle(list);

			// Removing from the end downward keeps every index inside the shrinking list; the
			// shuffle already randomised the order.
			for (int i = 11; i >= 0; i--) {
				int t = list.remove(i);
				// Each index i fills cell (i % 3, i / 3), so 0..11 covers the 3 x 4 grid once. t %
				// 6 maps the shuffled 0..11 onto 0..5 twice, giving exactly two cards per image,
				// e.g. t = 7 becomes image 1.
				cards[(i % 3)][(i / 3)] = (t % 6);
				Log.i("loadCards()", "card[" + i % 3 + "][" + i / 3 + "]=" + cards[(i % 3)][(i / 3)]);
			}
		} catch (Exception e) {
			// If anything fails, the error is only logged, and cells not yet filled keep the
			// default value 0.
			Log.e("loadCards()", e + "");
		}
	}

	private TableRow createRow(int y) {
		TableRow row = new TableRow(context);
		row.setHorizontalGravity(Gravity.CENTER);
		for (int x = 0; x < 3; x++) {
			row.addView(createImageButton(x, y));
		}

		return row;
	}

	/***
	 * Create a new ImageButton
	 * 
	 * @param x
	 *            X-coordinate of the ImageButton
	 * @param y
	 *            Y-coordinate of the ImageButton
	 * @return The ImageButton that was created
	 */
	private View createImageButton(int x, int y) {
		Button button = new Button(context);
		button.setBackgroundDrawable(backImage);
		button.setHeight(width);
		button.setWidth(width);
		// Utilize padding
		button.setPadding(5, 5, 5, 5);
		// The grid position is packed into the id as x * 100 + y, e.g. (2, 3) becomes 203, and
		// onClick unpacks it with / 100 and % 100. This only works while y stays below 100.
		button.setId(x * 100 + y);
		button.setOnClickListener(buttonListener);
		return button;
	}

	class ButtonListener implements View.OnClickListener {

		public void onClick(View v) {
			synchronized (lock) {
				/* Cards are being checked atm no clicks allowed */
				if ((firstCard == null) || (secondCard == null)) {
					int id = v.getId();
					int x = id / 100;
					int y = id % 100;
					turnCard((Button) v, x, y);
				}
			}
		}

		private void turnCard(Button button, int x, int y) {
			// The face image is the card's value used as an index into the six loaded images.
			button.setBackgroundDrawable(images.get(cards[x][y]));
			if (firstCard == null) {
				firstCard = new Card(button, x, y);
			} else {
				// Tapping the already turned card again does nothing and does not count as a try.
				if ((firstCard.x == x) && (firstCard.y == y)) {
					return; // the user pressed the same card
				}
				/* The user pressed on another card */
				secondCard = new Card(button, x, y);
				turns++;
				text_tries.setText("Tries: " + turns);
				Timer t = new Timer(false);
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						try {
							synchronized (lock) {
								// The timer fires on its own thread. The handler was created on
								// the UI thread in onCreate, so checkCards runs on the UI thread,
								// where the views may be touched.
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							Log.e("E1", e.getMessage());
						}
						// Its only task has run, so the timer's thread can end.
						t.cancel();
					}
				};
				// The pair stays visible for time_option ms before it is checked, 800 by default.
				t.schedule(tt, time_option); // Check the two cards after the configured delay
			}
		}
	}

	/**
	 * The Handler that checks if the two cards that the user pressed is equal
	 */
	@SuppressLint("HandlerLeak")
	class UpdateCardsHandler extends Handler {

		public UpdateCardsHandler() {
		}

		/**
		 * Checks the two turned cards
		 */
		@Override
		public void handleMessage(Message msg) {
			synchronized (lock) {
				checkCards();
			}
		}

		/**
		 * Check if the cards are equal
		 */
		public void checkCards() {
			// Card values index into images, so equal values mean a matching pair.
			if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
				if (sound_option == 0)
					mp_correct.start();

				// The matched buttons disappear but keep their slots, so the grid does not shift.
				firstCard.button.setVisibility(View.INVISIBLE);
				secondCard.button.setVisibility(View.INVISIBLE);
				// There are six pairs, so the sixth match (correctcounter reaching 6) ends the
				// game.
				correctcounter += 1;
				gameScore += pointsForMatch;
				// Check whether game is over and launch high scores activity
				// accordingly
				if (correctcounter > 5) {
					// compute time bonus
					if (mins < 1) { // Grab square root of the time passed if
									// the game is over in 1 minute
						int time_square = (int) Math.sqrt(updatedTime);
						// Bonus shrinks with the square root of the elapsed
						// milliseconds
						time_bonus = 250 - time_square;
					} else {
						// Set time_bonus field to zero
						time_bonus = 0;
					}
					// Go to the high scores activity
					Intent easy_score = new Intent(getApplicationContext(), MemoryHighScores.class);
					easy_score.putExtra("tries", turns);
					easy_score.putExtra("score", gameScore);
					easy_score.putExtra("game_time", game_time);
					// The bonus is only given when mins, from the last timer tick, is 0, so
					// updatedTime is under 60000 ms and its square root is at most 244. The bonus
					// therefore stays between 6 and 250, e.g. 25000 ms gives sqrt 158 and a bonus
					// of 92.
					easy_score.putExtra("time_bonus", time_bonus);
					easy_score.putExtra("difficulty_level", 1); // 1 = easy
					easy_score.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					finish();
					startActivity(easy_score);
				}
			} else {
				if (sound_option == 0)
					mp_wrong.start();
				// Unmatched cards go face down with back_back_Image, which differs from the
				// backImage that untouched cards start with.
				secondCard.button.setBackgroundDrawable(back_back_Image);
				firstCard.button.setBackgroundDrawable(back_back_Image);
				gameScore += pointsForMiss;
			}
			text_score.setText("Score: " + String.valueOf(gameScore));
			// Clearing both cards reopens the board for clicks.
			firstCard = null;
			secondCard = null;
		}
	}

	private void start_time() {
		// Called from onResume, so the clock restarts its segment every time the activity comes
		// back to the foreground.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	private void loadImages_1() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.animal_easy_01));
		images.add(getResources().getDrawable(R.drawable.animal_easy_02));
		images.add(getResources().getDrawable(R.drawable.animal_easy_03));
		images.add(getResources().getDrawable(R.drawable.animal_easy_04));
		images.add(getResources().getDrawable(R.drawable.animal_easy_05));
		images.add(getResources().getDrawable(R.drawable.animal_easy_06));
	}

	private void loadImages_2() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.animal_easy_07));
		images.add(getResources().getDrawable(R.drawable.animal_easy_08));
		images.add(getResources().getDrawable(R.drawable.animal_easy_09));
		images.add(getResources().getDrawable(R.drawable.animal_easy_10));
		images.add(getResources().getDrawable(R.drawable.animal_easy_11));
		images.add(getResources().getDrawable(R.drawable.animal_easy_12));
	}

	private void loadImages_3() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.animal_easy_13));
		images.add(getResources().getDrawable(R.drawable.animal_easy_14));
		images.add(getResources().getDrawable(R.drawable.animal_easy_15));
		images.add(getResources().getDrawable(R.drawable.animal_easy_16));
		images.add(getResources().getDrawable(R.drawable.animal_easy_17));
		images.add(getResources().getDrawable(R.drawable.animal_easy_18));
	}

	private void loadImages_4() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.animal_easy_19));
		images.add(getResources().getDrawable(R.drawable.animal_easy_20));
		images.add(getResources().getDrawable(R.drawable.animal_easy_21));
		images.add(getResources().getDrawable(R.drawable.animal_easy_22));
		images.add(getResources().getDrawable(R.drawable.animal_easy_23));
		images.add(getResources().getDrawable(R.drawable.animal_easy_24));
	}

	private void loadImages_5() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.sport_easy_01));
		images.add(getResources().getDrawable(R.drawable.sport_easy_02));
		images.add(getResources().getDrawable(R.drawable.sport_easy_03));
		images.add(getResources().getDrawable(R.drawable.sport_easy_04));
		images.add(getResources().getDrawable(R.drawable.sport_easy_05));
		images.add(getResources().getDrawable(R.drawable.sport_easy_06));
	}

	private void loadImages_6() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.sport_easy_07));
		images.add(getResources().getDrawable(R.drawable.sport_easy_08));
		images.add(getResources().getDrawable(R.drawable.sport_easy_09));
		images.add(getResources().getDrawable(R.drawable.sport_easy_10));
		images.add(getResources().getDrawable(R.drawable.sport_easy_11));
		images.add(getResources().getDrawable(R.drawable.sport_easy_12));
	}

	private void loadImages_7() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.sport_easy_13));
		images.add(getResources().getDrawable(R.drawable.sport_easy_14));
		images.add(getResources().getDrawable(R.drawable.sport_easy_15));
		images.add(getResources().getDrawable(R.drawable.sport_easy_16));
		images.add(getResources().getDrawable(R.drawable.sport_easy_17));
		images.add(getResources().getDrawable(R.drawable.sport_easy_18));
	}

	private void loadImages_8() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.sport_easy_19));
		images.add(getResources().getDrawable(R.drawable.sport_easy_20));
		images.add(getResources().getDrawable(R.drawable.sport_easy_21));
		images.add(getResources().getDrawable(R.drawable.sport_easy_22));
		images.add(getResources().getDrawable(R.drawable.sport_easy_23));
		images.add(getResources().getDrawable(R.drawable.sport_easy_24));
	}

	private void loadImages_9() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.food_easy_01));
		images.add(getResources().getDrawable(R.drawable.food_easy_02));
		images.add(getResources().getDrawable(R.drawable.food_easy_03));
		images.add(getResources().getDrawable(R.drawable.food_easy_04));
		images.add(getResources().getDrawable(R.drawable.food_easy_05));
		images.add(getResources().getDrawable(R.drawable.food_easy_06));
	}

	private void loadImages_10() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.food_easy_07));
		images.add(getResources().getDrawable(R.drawable.food_easy_08));
		images.add(getResources().getDrawable(R.drawable.food_easy_09));
		images.add(getResources().getDrawable(R.drawable.food_easy_10));
		images.add(getResources().getDrawable(R.drawable.food_easy_11));
		images.add(getResources().getDrawable(R.drawable.food_easy_12));
	}

	private void loadImages_11() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.food_easy_13));
		images.add(getResources().getDrawable(R.drawable.food_easy_14));
		images.add(getResources().getDrawable(R.drawable.food_easy_15));
		images.add(getResources().getDrawable(R.drawable.food_easy_16));
		images.add(getResources().getDrawable(R.drawable.food_easy_17));
		images.add(getResources().getDrawable(R.drawable.food_easy_18));
	}

	private void loadImages_12() {
		this.images = new ArrayList<Drawable>();
		images.add(getResources().getDrawable(R.drawable.food_easy_19));
		images.add(getResources().getDrawable(R.drawable.food_easy_20));
		images.add(getResources().getDrawable(R.drawable.food_easy_21));
		images.add(getResources().getDrawable(R.drawable.food_easy_22));
		images.add(getResources().getDrawable(R.drawable.food_easy_23));
		images.add(getResources().getDrawable(R.drawable.food_easy_24));
	}

	private void pause_time() {
		// The running segment is added to the stored total before the ticks stop. The next
		// start_time then measures a new segment from a fresh startTime.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}
}
