/*
 * Drives each difficulty board through Robolectric as a player would. It taps buttons, then runs
 * the main looper one task at a time until the score or clock text changes, and reads the board's
 * private cards and width fields by reflection to know which buttons form a pair. Settings go into
 * the "xmlFile" shared preferences before a board is built, so the board sees its theme, sound and
 * turn delay when it is created. The full plays end by checking the intent that the board starts
 * for the result screen.
 */
package metu.mobi.memory.game.hafiza.oyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The boards run with create().start().resume() and are driven by clicks and runOneTask: their
 * clock reposts itself at once, so idling the main looper while it runs never returns.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * Kept in easy, medium, hard order, so the theme test can index it with the same level number
	 * as its levels array.
	 */
	private static final List<Class<? extends Activity>> BOARDS =
			List.of(ManagerEasy.class, ManagerMedium.class, ManagerHard.class);

	/** The players that a board creates, its match sound first. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void sound() {
		// The host's part: a device knows how long a sound is, Robolectric is told.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Each new player's shadow is appended in creation order, so players.get(0) is the match
		// sound and players.get(1) is the one that the miss in play() starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void easyPlaysToItsEnd() {
		// Six pairs, 100 points a match, -10 for a miss, the back shown after a miss, and 20000 ms
		// on the clock before the last pair.
		Intent result = play(ManagerEasy.class, 6, 100, -10, R.drawable.easy_back_mimichdrx, 20000);
		// Seven tries are six matches plus the one miss, the score is 6 * 100 - 10 = 590, and
		// "00:20" is the 20000 ms moved on before the last pair; easy reports level 1.
		assertResult(result, 7, 6 * 100 - 10, "00:20", 250 - 141, 1);
	}

	@Test
	public void mediumPlaysToItsEnd() {
		Intent result = play(ManagerMedium.class, 10, 200, -40, R.drawable.medium_back_mimichdr, 125000);
		assertResult(result, 11, 10 * 200 - 40, "02:05", 0, 2);
	}

	@Test
	public void hardPlaysToItsEnd() {
		Intent result = play(ManagerHard.class, 24, 300, -50, R.drawable.hard_back_mimichdr, 100000);
		assertResult(result, 25, 24 * 300 - 50, "01:40", 500 - 316, 3);
	}

	/**
	 * The clock must count only running time, across a plain pause and across a full stop and
	 * restart.
	 */
	@Test
	public void clockStopsInPauseAndGoesOnAfterResume() {
		for (Class<? extends Activity> board : BOARDS) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(board)
					.create().start().resume();
			ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
			tickClock(controller.get());
			assertEquals("Time: 01:05", text(controller.get(), R.id.text_time));

			controller.pause();
			ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
			// Idling returns here only because the paused board no longer reposts its clock; the
			// 30 s that pass meanwhile must not show.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Time: 01:05", text(controller.get(), R.id.text_time));

			// Covered without being stopped, as by a dialog.
			controller.resume();
			// 01:05 plus these 5 s gives 01:10, so the 30 s spent paused were left out.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
			tickClock(controller.get());
			assertEquals("Time: 01:10", text(controller.get(), R.id.text_time));

			// 01:10 plus 5 s gives 01:15, so time spent stopped is left out as well.
			controller.pause().stop().restart().resume();
			ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
			tickClock(controller.get());
			assertEquals("Time: 01:15", text(controller.get(), R.id.text_time));
			// Leaves this board's clock stopped before the next board starts on the same main
			// looper.
			controller.pause();
		}
	}

	@Test
	public void themePicksTheFacesOverTheLevelsBack() {
		String[] levels = { "easy", "medium", "hard" };
		String[] themes = { "animal", "sport", "food" };
		// Theme values 1 to 3 map to themes[theme - 1]. The back must stay the level's own
		// whatever the theme, while the turned face is named theme_level_.
		for (int level = 0; level < 3; level++) {
			for (int theme = 1; theme <= 3; theme++) {
				setting("theme_selection", theme);
				Activity activity = start(BOARDS.get(level));
				Button card = pairs(activity).get(0).get(0);
				assertEquals(levels[level] + "_back", name(activity, card));
				tap(card);
				assertTrue(name(activity, card).startsWith(themes[theme - 1] + "_" + levels[level] + "_"));
			}
		}
	}

	@Test
	public void soundOtherThanZeroPlaysNothing() {
		// Any value other than 0 turns the sound off; after a miss and a match, both players must
		// still be only PREPARED, never STARTED.
		setting("sound_settings", 1);
		for (Class<? extends Activity> board : BOARDS) {
			players.clear();
			Activity activity = start(board);
			List<List<Button>> pairs = pairs(activity);
			// The first cards of pairs 0 and 1 make a miss, and the check turns them back so that
			// pair 0 can then be matched.
			tap(pairs.get(0).get(0));
			tap(pairs.get(1).get(0));
			check(activity);
			tap(pairs.get(0).get(0));
			tap(pairs.get(0).get(1));
			check(activity);
			assertEquals(State.PREPARED, players.get(0).getState());
			assertEquals(State.PREPARED, players.get(1).getState());
		}
	}

	@Test
	public void turncardSettingSetsTheDelayBeforeTheCheck() {
		setting("turncard_settings", 100);
		Activity activity = start(ManagerEasy.class);
		List<List<Button>> pairs = pairs(activity);
		tap(pairs.get(0).get(0));
		// Real time, not Robolectric's clock, is measured because the check comes from a Timer and
		// not from the looper's clock.
		long turned = System.nanoTime();
		tap(pairs.get(0).get(1));
		check(activity);
		long waited = (System.nanoTime() - turned) / 1000000;
		// With a setting of 100, the check must come no sooner than 100 ms after the second tap
		// and within 800 ms, which leaves room for thread scheduling.
		assertTrue(waited + " ms", waited >= 100 && waited < 800);
	}

	/**
	 * A screen 360dp wide at xhdpi is 720 by 1280 pixels.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void everyCardFitsAPhoneScreenAsASquareOfTheBoardsWidth() {
		for (Class<? extends Activity> board : BOARDS) {
			Activity activity = start(board);
			DisplayMetrics screen = activity.getResources().getDisplayMetrics();
			View content = activity.findViewById(R.id.main_memory_game);
			// The content is measured and laid out at exactly the screen size, so the cards get
			// real pixel sizes to check.
			content.measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.EXACTLY));
			content.layout(0, 0, screen.widthPixels, screen.heightPixels);
			// The board's private width field holds the side length that each card must have.
			int width = (Integer) field(activity, "width");
			for (List<Button> pair : pairs(activity)) {
				for (Button card : pair) {
					int left = 0;
					// Adds up getLeft from the card up to the content view, which gives the card's
					// x position within the screen.
					for (View view = card; view != content; view = (View) view.getParent())
						left += view.getLeft();
					String where = board.getSimpleName() + " card " + card.getId() + " at " + left;
					assertTrue(where, left >= 0 && left + card.getWidth() <= screen.widthPixels);
					assertEquals(where, width, card.getWidth());
					assertEquals(where, width, card.getHeight());
				}
			}
		}
	}

	/**
	 * Plays a board, shown above its banner, with the sound on: one miss, with a second tap on the
	 * open card and a tap while two cards are open, then every pair, the last one after the given
	 * time.
	 */
	private Intent play(Class<? extends Activity> board, int pairCount, int match, int miss,
			int secondBack, long ms) {
		// A delay of 1 keeps each check close to the tap that triggers it.
		setting("turncard_settings", 1);
		Activity activity = start(board);
		LinearLayout main = (LinearLayout) activity.findViewById(R.id.main_memory_game);
		// The banner must be the last child of the board's layout, so it sits below the cards.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);
		List<List<Button>> pairs = pairs(activity);
		assertEquals(pairCount, pairs.size());

		Button first = pairs.get(0).get(0);
		Button second = pairs.get(1).get(0);
		Button third = pairs.get(2).get(0);
		tap(first);
		// A second tap on a card that is already open must not count as a try.
		tap(first);
		assertEquals("Tries: 0", text(activity, R.id.text_tries));
		tap(second);
		// The third tap comes while two cards are open, so the count stays at 1.
		tap(third);
		assertEquals("Tries: 1", text(activity, R.id.text_tries));
		check(activity);
		// Both missed cards are turned to the level's second back. The third must not take it,
		// since its tap was ignored.
		assertEquals(secondBack, resId(first));
		assertEquals(secondBack, resId(second));
		assertTrue(resId(third) != secondBack);
		assertEquals("Score: " + miss, text(activity, R.id.text_score));
		// After the miss, the second player created, which is the miss sound, is playing.
		assertEquals(State.STARTED, players.get(1).getState());

		// Matches the pairs in index order; pairs 0 and 1 were turned back by the check, so they
		// can be tapped again.
		for (int i = 0; i < pairCount; i++) {
			// The clock is moved on just before the last pair, so the time the board reports is
			// the given ms.
			if (i == pairCount - 1) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
				tickClock(activity);
			}
			tap(pairs.get(i).get(0));
			tap(pairs.get(i).get(1));
			check(activity);
			assertEquals(View.INVISIBLE, pairs.get(i).get(0).getVisibility());
			assertEquals(View.INVISIBLE, pairs.get(i).get(1).getVisibility());
			assertEquals("Score: " + (miss + (i + 1) * match), text(activity, R.id.text_score));
			// The board finishes itself only once the last pair is gone.
			assertEquals(i == pairCount - 1, activity.isFinishing());
		}
		assertEquals(State.STARTED, players.get(0).getState());
		// Takes the result intent that the board started as it finished.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertResult(Intent result, int tries, int score, String time, int bonus,
			int level) {
		assertEquals(MemoryHighScores.class.getName(), result.getComponent().getClassName());
		assertEquals(tries, result.getIntExtra("tries", -1));
		assertEquals(score, result.getIntExtra("score", -1));
		assertEquals(time, result.getStringExtra("game_time"));
		assertEquals(bonus, result.getIntExtra("time_bonus", -1));
		assertEquals(level, result.getIntExtra("difficulty_level", -1));
	}

	private static void setting(String key, int value) {
		// Mode 0 is MODE_PRIVATE. commit writes at once, so a board built right after this call
		// reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences("xmlFile", 0).edit()
				.putInt(key, value).commit();
	}

	private static Activity start(Class<? extends Activity> board) {
		return Robolectric.buildActivity(board).create().start().resume().get();
	}

	/**
	 * The board's buttons grouped by the image they hide, read from its private cards[x][y] with
	 * x the button's column and y its row; each image must stand on exactly two buttons.
	 */
	private static List<List<Button>> pairs(Activity activity) {
		// cards[x][y] holds each button's image number: cards.length is the number of columns and
		// cards[0].length the number of rows.
		int[][] cards = (int[][]) field(activity, "cards");
		List<List<Button>> pairs = new ArrayList<List<Button>>();
		// The card table is the first child of TableRow03.
		TableLayout table = (TableLayout) ((TableRow) activity.findViewById(R.id.TableRow03)).getChildAt(0);
		assertEquals(cards[0].length, table.getChildCount());
		for (int y = 0; y < table.getChildCount(); y++) {
			TableRow row = (TableRow) table.getChildAt(y);
			assertEquals(cards.length, row.getChildCount());
			for (int x = 0; x < row.getChildCount(); x++) {
				// Grows the list until the image number can be used as an index, so pairs.get(n)
				// holds the buttons for image n.
				while (pairs.size() <= cards[x][y])
					pairs.add(new ArrayList<Button>());
				pairs.get(cards[x][y]).add((Button) row.getChildAt(x));
			}
		}
		for (List<Button> pair : pairs)
			assertEquals(2, pair.size());
		return pairs;
	}

	/**
	 * getDeclaredField searches only the activity's own class, and any failure to read the field
	 * fails the test.
	 */
	private static Object field(Activity activity, String name) {
		try {
			java.lang.reflect.Field field = activity.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void tap(Button card) {
		// performClick is true only when a click listener is set, so every card that is tapped
		// must have one.
		assertTrue(card.performClick());
	}

	/** Runs the main looper until the Timer's check has changed the score. */
	private static void check(Activity activity) {
		runUntilChanged(activity, R.id.text_score);
	}

	/** Runs the main looper until the clock shows the time that the test has moved it to. */
	private static void tickClock(Activity activity) {
		runUntilChanged(activity, R.id.text_time);
	}

	/**
	 * runOneTask runs a single main looper task, so the board's self-reposting clock cannot stall
	 * the loop. The 10 s deadline, 10000000000 ns, turns a change that never comes into a failure.
	 */
	private static void runUntilChanged(Activity activity, int id) {
		String before = text(activity, id);
		long deadline = System.nanoTime() + 10000000000L;
		while (before.equals(text(activity, id))) {
			assertTrue("no change in " + before, System.nanoTime() < deadline);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int resId(Button card) {
		// The card's background drawable reports the resource it was made from, which tells which
		// back or face is shown.
		return shadowOf(card.getBackground()).getCreatedFromResId();
	}

	private static String name(Activity activity, Button card) {
		// Resource entry names such as easy_back are what the theme test compares.
		return activity.getResources().getResourceEntryName(resId(card));
	}
}
