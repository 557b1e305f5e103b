/*
 * Builds the result screen from the extras that a board sends (tries, score, game_time,
 * time_bonus, difficulty_level). It checks the values shown, the single score stored for that
 * level, and that Replay opens the same level's board while Menu closes the screen without
 * starting anything. result() is shared with the menu test.
 */
package metu.mobi.memory.game.hafiza.oyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemoryHighScoresTest {

	/**
	 * Package-private and static so that MemoryMenuTest can open a result screen the same way.
	 */
	static MemoryHighScores result(int tries, int score, String time, int bonus, int level) {
		return controller(tries, score, time, bonus, level).get();
	}

	private static ActivityController<MemoryHighScores> controller(int tries, int score, String time,
			int bonus, int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryHighScores.class)
				.putExtra("tries", tries).putExtra("score", score).putExtra("game_time", time)
				.putExtra("time_bonus", bonus).putExtra("difficulty_level", level);
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(MemoryHighScores.class, intent).setup();
	}

	private static String text(MemoryHighScores activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAndStoresTheResultOnceThenReplaysOrCloses() {
		// Rotating the screen creates it again, from its saved state.
		MemoryHighScores activity = controller(19, 1640, "01:30", 50, 2).recreate().get();

		assertEquals("19", text(activity, R.id.score_text_tries));
		assertEquals("1640", text(activity, R.id.score_text_score));
		assertEquals("01:30", text(activity, R.id.score_text_time));
		assertEquals("50", text(activity, R.id.score_text_bonus));
		// The total is the score plus the bonus: 1640 + 50 = 1690.
		assertEquals("1690", text(activity, R.id.score_text_total));
		assertEquals("Medium", text(activity, R.id.score_text_difficulty));

		DatabaseConnector db = new DatabaseConnector(activity);
		db.open();
		// Column 1 is the score and column 2 the time, for level 2 only.
		Cursor c = db.getAllScores(2);
		assertTrue(c.moveToFirst());
		assertEquals(1690, c.getInt(1));
		assertEquals("01:30", c.getString(2));
		// One row, even after the recreate, means the result was stored only once.
		assertEquals(1, c.getCount());
		c.close();
		db.close();

		activity.findViewById(R.id.score_button_replay).performClick();
		assertEquals(ManagerMedium.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		MemoryHighScores other = result(5, 600, "00:20", 109, 1);
		other.findViewById(R.id.score_button_menu).performClick();
		assertTrue(other.isFinishing());
		// Menu finishes the screen and starts nothing.
		assertEquals(null, shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void levelPicksTheNameAndTheBoardToReplay() {
		MemoryHighScores easy = result(6, 600, "00:20", 109, 1);
		assertEquals("Easy", text(easy, R.id.score_text_difficulty));
		easy.findViewById(R.id.score_button_replay).performClick();
		assertEquals(ManagerEasy.class.getName(),
				shadowOf(easy).getNextStartedActivity().getComponent().getClassName());

		MemoryHighScores hard = result(30, 6000, "03:00", 0, 3);
		assertEquals("Hard", text(hard, R.id.score_text_difficulty));
		// With a bonus of 0 the total is the score.
		assertEquals("6000", text(hard, R.id.score_text_total));
		hard.findViewById(R.id.score_button_replay).performClick();
		assertEquals(ManagerHard.class.getName(),
				shadowOf(hard).getNextStartedActivity().getComponent().getClassName());
	}
}
