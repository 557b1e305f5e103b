/*
 * Resolves the launch intent from the package manager as a launcher does, builds that activity and
 * requires it to be the menu. It then clicks the menu's four buttons in turn, checks the screen
 * each one starts, and prints the button labels. It ends by closing a result screen with its Menu
 * button, which must leave the menu open.
 */
package metu.mobi.memory.game.hafiza.oyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: `mvn -B test -Dtest=MemoryMenuTest` prints the menu it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryMenuTest {

	@Test
	public void launcherOpensTheMenuWhichStartsEachScreenAndComesBackAfterAResult() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Takes the activity that the manifest marks for launching, not a class named in the test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
		assertTrue(menu instanceof MemoryMenu);

		int[] buttons = { R.id.menu_button_easy, R.id.menu_button_medium, R.id.menu_button_hard,
				R.id.menu_button_highscores };
		// Parallel to buttons: screens[i] is what buttons[i] must open.
		Class<?>[] screens = { ManagerEasy.class, ManagerMedium.class, ManagerHard.class,
				HighScores_Easy.class };
		StringBuilder shown = new StringBuilder("The launcher opened " + launcher.getSimpleName() + ":");
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) menu.findViewById(buttons[i]);
			shown.append(" [").append(button.getText()).append("]");
			button.performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent.
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		System.out.println(shown);
		// Starting the other screens must not finish the menu.
		assertFalse(menu.isFinishing());

		// The board finishes itself before it opens the result, so the result's Menu, which
		// finishes the result and starts nothing, leaves the menu on top.
		Activity result = MemoryHighScoresTest.result(8, 560, "00:25", 92, 1);
		result.findViewById(R.id.score_button_menu).performClick();
		assertTrue(result.isFinishing());
		assertNull(shadowOf(result).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}
}
