/*
 * Lays out four opponent names as label rows over the game background and starts a GameScreen
 * against the one touched. show() builds the sprites and samples the network state, render() draws
 * them each frame and adds a warning while connected is false, and touchUp() maps the touch into
 * UI coordinates and tests it against each row. No game starts until connected is true, and
 * onClose() returns to HomeScreen.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * The online lobby: opponents to choose from. Their answer and moves are computed on this phone
 * (WaitingForResponseScreen and the computer player).
 */
public class OnlinePlayScreen implements Screen {

	private static final String[] OPPONENTS = { "alex m", "chris p", "jordan", "casey" };

	private Game game;
	private String playerName;
	/** Kept up to date by the activity's network watch. */
	public boolean connected;
	private Sprite background;
	/**
	 * One row sprite per name, so an index means the same opponent in rows and OPPONENTS.
	 */
	private Sprite[] rows = new Sprite[OPPONENTS.length];
	private Vector3 touchPoint = new Vector3();

	public OnlinePlayScreen(Game game, String playerName) {
		this.game = game;
		this.playerName = playerName;
	}

	@Override
	public void show() {
		MainGame mainGame = (MainGame) game;
		background = Graphics.createSprite(mainGame.gameAtlas, "gameplay_bg");
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Graphics.createSprite(mainGame.btwAtlas, "labelbg");
			// Rows step down 120 units from y 900 (900, 780, 660, 540), each 90 high, which leaves
			// 30 between rows.
			rows[i].setBounds(184, 900 - 120 * i, 400, 90);
		}
		connected = mainGame.isNetworkConnected(false, true);
		// Catching the back key keeps it from closing the app, so the game can handle it.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void render(float delta) {
		background.draw(Graphics.batch);
		Graphics.font.draw(Graphics.batch, "Choose an opponent", 150, 1150);
		for (int i = 0; i < rows.length; i++) {
			rows[i].draw(Graphics.batch);
			Graphics.font.draw(Graphics.batch, OPPONENTS[i], rows[i].getX() + 30, rows[i].getY() + 70);
		}
		if (!connected) {
			Graphics.font.draw(Graphics.batch, "No network connection", 120, 300);
		}
	}

	public void touchUp(int x, int y, int pointer, int button) {
		touchPoint.set(x, y, 0);
		// Screen pixels are mapped through the viewport's offset and size so taps line up with the
		// sprite bounds.
		Graphics.uiCamera.unproject(touchPoint, Graphics.viewport.x, Graphics.viewport.y, Graphics.viewport.width, Graphics.viewport.height);
		for (int i = 0; i < rows.length; i++) {
			Rectangle bounds = rows[i].getBoundingRectangle();
			if (bounds.contains(touchPoint.x, touchPoint.y)) {
				Sounds.playClick();
				// While disconnected a touched row only clicks, and the loop still returns after
				// the first hit.
				if (connected) {
					Analytics.logEventWithParam("online_play_screen", OPPONENTS[i] + " chosen");
					game.setScreen(new GameScreen(game, playerName, OPPONENTS[i], false, false, true));
				}
				return;
			}
		}
	}

	public void onClose() {
		game.setScreen(new HomeScreen(game, false));
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
