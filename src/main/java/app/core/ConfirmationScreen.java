package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Pause-style popup with back-to-main, resume and, when allowed, replay buttons.
 */
public class ConfirmationScreen {

	private ShapeRenderer shapeRenderer = new ShapeRenderer();
	private Sprite popup;
	private BitmapFont font;
	public Sprite backToMainButton;
	public Sprite replayButton;
	public Sprite resumeButton;
	private boolean bluetooth;
	private boolean hideReplay;

	public ConfirmationScreen(Game game, boolean hideReplay, boolean bluetooth) {

		TextureAtlas atlas = ((MainGame) game).gameOverAtlas;
		popup = Graphics.createSprite(atlas, "popup_small");
		font = Graphics.font;

		backToMainButton = Graphics.createSprite(atlas, "back to main");
		replayButton = Graphics.createSprite(atlas, "resume");
		resumeButton = Graphics.createSprite(atlas, "back_resume");

		popup.setPosition(69, 390);

		this.bluetooth = bluetooth;
		this.hideReplay = hideReplay;

		// Positions are fixed in the constructor, so the flags cannot change for the lifetime of
		// an instance. With replay hidden, the remaining two buttons spread out to fill the row.
		if (this.hideReplay || this.bluetooth) {
			backToMainButton.setPosition(480, 375);
			resumeButton.setPosition(180, 375);
		} else {
			backToMainButton.setPosition(505, 375);
			replayButton.setPosition(145, 375);
			resumeButton.setPosition(325, 375);
		}
		System.out.println("ConfirmationScreen.ConfirmationScreen()");
	}

	public void render() {

		drawDimOverlay();
		popup.draw(Graphics.batch);
		backToMainButton.draw(Graphics.batch);
		resumeButton.draw(Graphics.batch);
		// This must stay in step with the layout condition in the constructor, because otherwise
		// replay is drawn at an unset position.
		if (!hideReplay && !bluetooth) {
			replayButton.draw(Graphics.batch);
		}
		font.draw(Graphics.batch, "What you want", 200, 690);
		font.draw(Graphics.batch, "to do ?", 300, 620);

	}

	/**
	 * The caller must have the batch begun. It is ended for the ShapeRenderer dim pass and begun
	 * again.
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
