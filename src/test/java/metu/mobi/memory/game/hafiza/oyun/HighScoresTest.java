/*
 * Fills the score database with seven results over the three levels, then opens each level's
 * high-score list. The tests check row order, the back and next buttons, deleting one level from
 * the options menu, and a restart that leaves the list as it was. Rows are read from the list
 * view's children after the main looper is idled, and each one joins the line number, score and
 * time cells.
 */
package metu.mobi.memory.game.hafiza.oyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	/**
	 * The list's first row, with an empty line-number cell and the SCORE and TIME labels.
	 */
	private static final String HEADER = "|SCORE|TIME";

	@Before
	public void storeScores() {
		DatabaseConnector db = new DatabaseConnector(RuntimeEnvironment.getApplication());
		// Level 1 gets three scores and levels 2 and 3 get two each. They go in out of order, so
		// the order shown has to come from the table itself.
		db.insertScore(500, "00:30", 1);
		db.insertScore(2000, "03:10", 3);
		db.insertScore(900, "00:20", 1);
		db.insertScore(1690, "01:30", 2);
		db.insertScore(700, "00:45", 1);
		db.insertScore(1200, "02:30", 2);
		db.insertScore(6000, "02:00", 3);
	}

	@Test
	public void eachTableListsItsOwnLevelHighestFirst() {
		// The easy table must rank 900, then 700, then 500, numbered 1) to 3), and show none of
		// the other levels' scores.
		assertEquals(List.of(HEADER, "1) |900|00:20", "2) |700|00:45", "3) |500|00:30"),
				rows(Robolectric.buildActivity(HighScores_Easy.class).setup().get()));
		assertEquals(List.of(HEADER, "1) |1690|01:30", "2) |1200|02:30"),
				rows(Robolectric.buildActivity(HighScores_Medium.class).setup().get()));
		assertEquals(List.of(HEADER, "1) |6000|02:00", "2) |2000|03:10"),
				rows(Robolectric.buildActivity(HighScores_Hard.class).setup().get()));
	}

	@Test
	public void backAndNextOpenTheNeighbouringTables() {
		// The buttons wrap around: back on easy opens hard, and next on hard opens easy.
		assertMoves(HighScores_Easy.class, R.id.imageButton_easyback, HighScores_Hard.class);
		assertMoves(HighScores_Easy.class, R.id.imageButton_easynext, HighScores_Medium.class);
		assertMoves(HighScores_Medium.class, R.id.imageButton_mediumback, HighScores_Easy.class);
		assertMoves(HighScores_Medium.class, R.id.imageButton_mediumnext, HighScores_Hard.class);
		assertMoves(HighScores_Hard.class, R.id.imageButton_hardback, HighScores_Medium.class);
		assertMoves(HighScores_Hard.class, R.id.imageButton_hardnext, HighScores_Easy.class);
	}

	@Test
	public void deleteEmptiesOnlyThatLevelAndTheListAtOnce() {
		ListActivity medium = Robolectric.buildActivity(HighScores_Medium.class).setup().get();
		assertTrue(shadowOf(medium).clickMenuItem(R.id.highscore_medium_delete));
		assertEquals(List.of(HEADER), rows(medium));
		// Deleting medium leaves easy's header and three rows.
		assertEquals(4, rows(Robolectric.buildActivity(HighScores_Easy.class).setup().get()).size());

		ListActivity easy = Robolectric.buildActivity(HighScores_Easy.class).setup().get();
		assertTrue(shadowOf(easy).clickMenuItem(R.id.highscore_easy_delete));
		assertEquals(List.of(HEADER), rows(easy));

		ListActivity hard = Robolectric.buildActivity(HighScores_Hard.class).setup().get();
		// Hard shows its header and two rows before its delete.
		assertEquals(3, rows(hard).size());
		assertTrue(shadowOf(hard).clickMenuItem(R.id.highscore_hard_delete));
		assertEquals(List.of(HEADER), rows(hard));
	}

	@Test
	public void returningToATableShowsTheListOnce() {
		ActivityController<HighScores_Easy> controller =
				Robolectric.buildActivity(HighScores_Easy.class).setup();
		// Four rows, the header plus three scores, after a restart means the list was not filled a
		// second time.
		controller.pause().stop().restart().resume();
		assertEquals(4, rows(controller.get()).size());
	}

	private static void assertMoves(Class<? extends ListActivity> table, int button,
			Class<? extends ListActivity> neighbour) {
		ListActivity activity = Robolectric.buildActivity(table).setup().get();
		activity.findViewById(button).performClick();
		assertEquals(neighbour.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Each table finishes as it opens its neighbour.
		assertTrue(activity.isFinishing());
	}

	/** The rows that the list shows, each as line|score|time. */
	private static List<String> rows(ListActivity activity) {
		// Idling first lets any work that the activity has posted finish before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.txtLineNumber) + "|" + text(row, R.id.txtScore) + "|"
					+ text(row, R.id.txtTime));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
