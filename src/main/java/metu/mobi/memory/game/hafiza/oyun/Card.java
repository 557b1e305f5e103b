package metu.mobi.memory.game.hafiza.oyun;

import android.widget.Button;

/**
 * A turned card: its button and its place on the board, read as cards[x][y].
 */
public class Card {

	public Button button;
	public int x;
	public int y;

	public Card(Button button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
	}
}
