/*
 * Draws a small modal popup with a spinning indicator while a connection is awaited, and handles
 * its cancel button. The constructor takes its sprites from the given atlas and fixes their
 * positions; draw() dims the screen, draws the popup, cancel button, two texts and spinner, then
 * turns the spinner a step. handleTouch() reacts only to a touch on the cancel sprite, calling
 * onCancelWait and then onClose on the listener.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Modal popup shown while waiting for a connection. draw() must run while Graphics.batch is active.
 */
public class WaitingPopup {

    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Sprite popupSprite;


    private BitmapFont font;
    private Sprite cancelSprite;
    private Sprite spinner;

    public WaitingPopup(TextureAtlas atlas) {
        popupSprite = Graphics.createSprite(atlas, "popup_small");

        font = Graphics.font;

        cancelSprite = Graphics.createSprite(atlas, "cancel");


        popupSprite.setPosition(69, 390);
        cancelSprite.setPosition(610, 795);

        spinner = Graphics.createSprite(atlas, "loading");

        spinner.setPosition(350, 606);
        // Rotation turns about the point 34, 34 inside the sprite rather than its corner.
        spinner.setOrigin(34, 34);
    }

    public void draw() {
        drawDimOverlay();
        popupSprite.draw(Graphics.batch);
        cancelSprite.draw(Graphics.batch);

        font.draw(Graphics.batch, "Waiting for conn...", 180, 800);

        spinner.draw(Graphics.batch);

        font.draw(Graphics.batch, "please be patient", 180, 550);

        // Spins the loading indicator a little each frame.
        spinner.rotate(-2);
    }

    public void handleTouch(NavigationListener navigationListener, float x, float y){
        System.out.println("SelectGameType.onTouch()");
       if (cancelSprite.getBoundingRectangle().contains(x, y)){
            Sounds.playClick();
            // The wait is cancelled before the popup is closed.
            navigationListener.onCancelWait();
            navigationListener.onClose();
           Analytics.logEventWithParam("waiting_for_device", "close_clicked");
       }

    }


    // Darkens the whole screen behind the popup.
    private void drawDimOverlay() {

        // Ending the batch flushes what it holds so the shape renderer draws on top; it is begun
        // again so draw() can carry on with the batch.
        Graphics.batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.setProjectionMatrix(Graphics.camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, .364f);
        shapeRenderer.rect(0,0, Graphics.screenWidth, Graphics.screenHeight);
        shapeRenderer.end();

        Graphics.batch.begin();
    }
}
