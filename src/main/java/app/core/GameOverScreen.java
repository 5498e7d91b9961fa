/*
 * Shows the end-of-match result over the running game and turns taps on it into navigation.
 * setResult must run first: it stores the scores and mode flags, builds the result text, adds the
 * outcome to per-mode counters in Preferences and plays a sound. render then draws the dimmed
 * backdrop, popup, buttons and a banner or avatars chosen from those flags. handleTouch hit-tests
 * the same sprites and calls back into the GameScreen passed in to go home, replay or open online
 * play. Most sprites are placed once in the constructor; the avatars and draw banner are moved by
 * drawResult on each frame.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

/**
 * Result popup drawn over the game. The caller must have Graphics.batch begun before render() is
 * called.
 */
public class GameOverScreen {

	/**
	 * Mode flags set by setResult; drawResult and recordStatistics test them in a fixed order, so
	 * when several are true the first one checked decides what is drawn and counted.
	 */
	private boolean multiplayer;

	private boolean singlePlayer;

	private int myScore;

	private boolean online;

	/**
	 * Null until setResult runs; before then every flag is false, so drawResult never reaches the
	 * equals calls that read it.
	 */
	private String resultText;

	private boolean bluetooth;

	private int opponentScore;

	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	private Sprite popup;

	public Sprite player1Avatar;
	public Sprite player2Avatar;
	public Sprite loseBanner;
	public Sprite winBanner;
	private Sprite playAnotherButton;
	private Sprite drawBanner;

	private BitmapFont font;
	private BitmapFont nameFont;
	public Sprite backToMainButton;
	public Sprite replayButton;

	public GameOverScreen(Game game) {

		TextureAtlas atlas = ((MainGame) game).gameOverAtlas;
		popup = Graphics.createSprite(atlas, "g4264");

		player1Avatar = Graphics.createSprite(atlas, "g4053");
		player2Avatar = Graphics.createSprite(atlas, "g4059");

		loseBanner = Graphics.createSprite(atlas, "g3167");
		winBanner = Graphics.createSprite(atlas, "g4185");
		playAnotherButton = Graphics.createSprite(atlas, "g4246");
		drawBanner = Graphics.createSprite(atlas, "g3246");
		font = ((MainGame) game).boldFont;
		nameFont = Graphics.font;
		// nameFont is the shared Graphics.font, so setting it white here changes its colour for
		// every other user of that font too.
		nameFont.setColor(Color.WHITE);

		backToMainButton = Graphics.createSprite(((MainGame) game).gameOverAtlas, "back to main");

		popup.setPosition(69, 390);
		backToMainButton.setPosition(480, 375);
		playAnotherButton.setPosition(330, 375);

		replayButton = Graphics.createSprite(((MainGame) game).gameOverAtlas, "resume");
		replayButton.setPosition(180, 375);

		winBanner.setPosition(247, 650);
		loseBanner.setPosition(247, 650);

		System.out.println("GameOver.GameOver()");
	}

	/**
	 * The flags must be stored before recordStatistics, which reads them. Example: 3 against 5
	 * gives "You lost !", bumps the lost counter of the chosen mode and plays the lose sound.
	 */
	public void setResult(int myScore, int opponentScore, boolean sp, boolean mp, boolean op, boolean bt) {
		this.myScore = myScore;
		this.opponentScore = opponentScore;

		// drawResult matches these exact strings with equals, so any change of wording must be
		// made in both places.
		this.resultText = this.myScore > this.opponentScore ? "You win !" : this.myScore < this.opponentScore ? "You lost !" : "Game draw !";

		this.multiplayer = mp;
		this.online = op;
		this.singlePlayer = sp;
		this.bluetooth = bt;

		recordStatistics();

		if (this.myScore > this.opponentScore) {
			Sounds.playWin();
		} else if (this.myScore < this.opponentScore) {
			Sounds.playLose();
		} else {
			Sounds.playDraw();
		}
	}

	public void render() {

		drawDimOverlay();

		popup.draw(Graphics.batch);
		backToMainButton.draw(Graphics.batch);
		replayButton.draw(Graphics.batch);

		// The play-another button is drawn only when online, while handleTouch accepts a tap on it
		// when parent.remoteOpponent is true.
		if (online) {
			playAnotherButton.draw(Graphics.batch);
		}

		drawResult();
	}

	private void drawResult() {
		// Single-player, Bluetooth and online results show one banner; local multiplayer shows two
		// avatars instead; with no flag set nothing is drawn here.
		if (singlePlayer || bluetooth || online) {
			if (resultText.equals("You win !")) {
				winBanner.draw(Graphics.batch);
			} else if (resultText.equals("You lost !")) {
				loseBanner.draw(Graphics.batch);
			} else {
				// Set on every call because the multiplayer tie branch moves this same sprite to
				// other spots.
				drawBanner.setPosition(300, 650);
				drawBanner.draw(Graphics.batch);
			}
		} else {
			if (multiplayer) {
				nameFont.draw(Graphics.batch, "Player 1", 150, 760);
				nameFont.draw(Graphics.batch, "Player 2", 420, 760);
				// The winner's avatar goes to the left slot at x 150 and the loser's to x 430; on
				// a tie the one draw banner sprite is moved between two draws to fill both slots.
				if (myScore > opponentScore) {
					player1Avatar.setPosition(150, 580);
					player1Avatar.draw(Graphics.batch);

					player2Avatar.setPosition(430, 580);
					player2Avatar.draw(Graphics.batch);

				} else if (myScore < opponentScore) {
					player2Avatar.setPosition(150, 580);
					player2Avatar.draw(Graphics.batch);

					player1Avatar.setPosition(430, 580);
					player1Avatar.draw(Graphics.batch);
				} else {
					drawBanner.setPosition(150, 580);
					drawBanner.draw(Graphics.batch);

					drawBanner.setPosition(430, 580);
					drawBanner.draw(Graphics.batch);
				}
			}
		}
	}

	/**
	 * Buttons are tested in order, so a point inside overlapping bounds triggers only the first
	 * match.
	 */
	public void handleTouch(GameScreen parent, float x, float y) {
		System.out.println("SelectGameType.onTouch()");
		if (backToMainButton.getBoundingRectangle().contains(x, y)) {
			Sounds.playClick();
			parent.goHome(false);
			InterstitialAdManager.show();
			Analytics.logEventWithParam("Game_Over", "home_clicked");
		} else if (replayButton.getBoundingRectangle().contains(x, y)) {
			Sounds.playClick();
			if (parent.remoteOpponent) {
				// Against a remote opponent, replay goes through the waiting popup instead of
				// starting at once.
				parent.waitingScreen = new WaitingForResponseScreen(parent, parent.controller.player2Name());
				parent.waitingForResponse = true;
			} else {
				parent.replay();
			}
			// random(0, 1) returns 0 or 1, so an interstitial is requested on about half of the
			// replays.
			if (MathUtils.random(0, 1) != 0) {
				InterstitialAdManager.show();
			}
			Analytics.logEventWithParam("Game_Over", "_replay");
		} else if (parent.remoteOpponent && playAnotherButton.getBoundingRectangle().contains(x, y)) {
			Sounds.playClick();
			parent.openOnlinePlayScreen();
			Analytics.logEventWithParam("Game_Over", "play_with_another_clicked");
		}
	}

	/**
	 * Ends the sprite batch so the ShapeRenderer can blend a black fill at alpha 0.364 over the
	 * whole screen, then begins the batch again; the batch must be open on entry and is left open.
	 */
	private void drawDimOverlay() {
		Graphics.batch.end();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(Graphics.camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0f, 0f, 0f, 0.364f);
		shapeRenderer.rect(0, 0, Graphics.screenWidth, Graphics.screenHeight);
		shapeRenderer.end();

		Graphics.batch.begin();
	}

	/**
	 * getInteger returns 0 for an absent key, so the first game stores 1. Only one mode is
	 * counted, the first set of single, Bluetooth, multiplayer and online; online games count only
	 * played and won.
	 */
	private void recordStatistics() {
		Preferences pref = Graphics.preferences();

		if (singlePlayer) {
			pref.putInteger("sp_total_game_palyed", pref.getInteger("sp_total_game_palyed") + 1);
			if (myScore > opponentScore) {
				pref.putInteger("sp_total_game_win", pref.getInteger("sp_total_game_win") + 1);
			} else if (myScore < opponentScore) {
				pref.putInteger("sp_total_game_lost", pref.getInteger("sp_total_game_lost") + 1);
			} else {
				pref.putInteger("sp_total_game_tie", pref.getInteger("sp_total_game_tie") + 1);
			}
		} else if (bluetooth) {
			pref.putInteger("bt_total_game_palyed", pref.getInteger("bt_total_game_palyed") + 1);
			if (myScore > opponentScore) {
				pref.putInteger("bt_total_game_win", pref.getInteger("bt_total_game_win") + 1);
			} else if (myScore < opponentScore) {
				pref.putInteger("bt_total_game_lost", pref.getInteger("bt_total_game_lost") + 1);
			} else {
				pref.putInteger("bt_total_game_tie", pref.getInteger("bt_total_game_tie") + 1);
			}
		} else if (multiplayer) {
			pref.putInteger("mp_total_game_palyed", pref.getInteger("mp_total_game_palyed") + 1);
			if (myScore > opponentScore) {
				pref.putInteger("mp_total_game_win", pref.getInteger("mp_total_game_win") + 1);
			} else if (myScore < opponentScore) {
				pref.putInteger("mp_total_game_lost", pref.getInteger("mp_total_game_lost") + 1);
			} else {
				pref.putInteger("mp_total_game_tie", pref.getInteger("mp_total_game_tie") + 1);
			}
		} else if (online) {
			pref.putInteger("op_total_game_palyed", pref.getInteger("op_total_game_palyed") + 1);
			if (myScore > opponentScore) {
				pref.putInteger("op_total_game_win", pref.getInteger("op_total_game_win") + 1);
			}
		}

		// Persists the counters; the rank step below flushes again only for online games.
		pref.flush();

		// update Rank of the user
		if (online) {
			// Rank only moves once more than 10 online wins are stored and the rank is at least
			// 3800; each band drops to a random value in the next band down. Example: rank 4900
			// with 12 wins becomes 4500 to 4799, rank 5200 becomes 4800 to 4999. A missing rank
			// reads as 0 and stays unchanged.
			if (pref.getInteger("op_total_game_win") > 10 && pref.getInteger("me_rank") >= 5000) {
				pref.putInteger("me_rank", MathUtils.random(4800, 4999));
			} else if (pref.getInteger("op_total_game_win") > 10 && pref.getInteger("me_rank") >= 4800) {
				pref.putInteger("me_rank", MathUtils.random(4500, 4799));
			} else if (pref.getInteger("op_total_game_win") > 10 && pref.getInteger("me_rank") >= 4500) {
				pref.putInteger("me_rank", MathUtils.random(4300, 4499));
			} else if (pref.getInteger("op_total_game_win") > 10 && pref.getInteger("me_rank") >= 4300) {
				pref.putInteger("me_rank", MathUtils.random(4000, 4299));
			} else if (pref.getInteger("op_total_game_win") > 10 && pref.getInteger("me_rank") >= 4000) {
				pref.putInteger("me_rank", MathUtils.random(3800, 3999));
			} else if (pref.getInteger("op_total_game_win") > 10 && pref.getInteger("me_rank") >= 3800) {
				pref.putInteger("me_rank", MathUtils.random(3500, 3799));
			}
			pref.flush();
		}
	}
}
