package metu.mobi.memory.game.hafiza.oyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen. Each button opens a board or the high-score tables and leaves this menu open
 * beneath, so the result screen's Menu button comes back here.
 */
public class MemoryMenu extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memory_menu);

		startOnClick(R.id.menu_button_easy, ManagerEasy.class);
		startOnClick(R.id.menu_button_medium, ManagerMedium.class);
		startOnClick(R.id.menu_button_hard, ManagerHard.class);
		startOnClick(R.id.menu_button_highscores, HighScores_Easy.class);
	}

	private void startOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MemoryMenu.this, screen));
			}
		});
	}
}
