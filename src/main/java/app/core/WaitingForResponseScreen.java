/*
 * Shows a waiting popup with a spinning loader after a remote replay request, then either starts
 * the replay or shows a refusal with a home button. render drives every state: it waits 5000 ms
 * from construction, picks accept or deny at random and logs it; on accept it clears the parent's
 * waitingForResponse and calls replay. handleTouch reacts only to the home button.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.MathUtils;

public class WaitingForResponseScreen {

	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	private String opponentName;
	private Sprite popup;
	private BitmapFont font;
	private GameScreen parentScreen;
	private Sprite backToMainButton;
	private Sprite loadingSpinner;
	private boolean responded;
	private long startTime;
	private boolean denied;

	public WaitingForResponseScreen(GameScreen parent, String opponentName) {
		this.opponentName = opponentName;
		this.parentScreen = parent;

		TextureAtlas atlas = ((MainGame) parent.game).gameOverAtlas;
		popup = Graphics.createSprite(atlas, "popup_small");
		font = Graphics.font;

		backToMainButton = Graphics.createSprite(atlas, "back to main");
		backToMainButton.setPosition(320, 370);

		popup.setPosition(69, 390);

		loadingSpinner = Graphics.createSprite(atlas, "loading");
		loadingSpinner.setPosition(350, 606);
		// The origin is the pivot used by rotate, so the spinner turns about the point 34, 34 of
		// the sprite.
		loadingSpinner.setOrigin(34, 34);

		responded = false;

		// The 5000 ms wait checked in render counts from construction, not from the first render.
		startTime = System.currentTimeMillis();
	}

	public void render() {

		drawDimOverlay();

		popup.draw(Graphics.batch);

		if (!responded) {
			font.draw(Graphics.batch, "Waiting for " + opponentName + "'s response", 150, 800, 500, Align.left, true);
			loadingSpinner.draw(Graphics.batch);
			font.draw(Graphics.batch, "please be patient", 180, 550);
			// Rotation adds 2 degrees clockwise per frame, so the spin speed follows the frame
			// rate.
			loadingSpinner.rotate(-2);
			
			if(System.currentTimeMillis() - startTime >= 5000) {
				responded = true;
				// MathUtils.random(10) returns 0 to 10 inclusive, so 5 of the 11 values give a
				// denial.
				denied = MathUtils.random(10) < 5;

				if (!denied) {
					Analytics.logEventWithParam("online_waiting_for_response", opponentName +" ACCEPT");
				} else {
					Analytics.logEventWithParam("online_waiting_for_response", opponentName +" DENIED");
				}
			}
		}
		else if(responded && denied) {
			font.draw(Graphics.batch, opponentName + " denied to play with you.", 150, 800, 500, Align.left, true);
			backToMainButton.draw(Graphics.batch);
		}
		else {
			// Runs on every frame after an accept, clearing waitingForResponse and replaying.
			parentScreen.waitingForResponse = false;
			parentScreen.replay();
		}
	}

	public void handleTouch(GameScreen parent, float x, float y) {
		System.out.println("SelectGameType.onTouch()");
		if (backToMainButton.getBoundingRectangle().contains(x, y)) {
			Sounds.playClick();
			parent.goHome(false);
			Analytics.logEventWithParam("online_waiting_for_response", "home_clicked");
		}
	}

	/**
	 * Same dimming as the other popups: the batch is ended for the ShapeRenderer fill and begun
	 * again, so it must be open on entry.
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
}
