/*
 * Draws a popup with a cancel button and two choices over a darkened screen, and routes touches on
 * them to a NavigationListener. The owner builds it from an atlas, calls draw() inside its own
 * batch pass each frame and passes already-unprojected world coordinates to handleTouch(). All
 * positions are fixed world coordinates set once in the constructor.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * The Bluetooth choice: offer a request (host) or join one. draw() must run while Graphics.batch
 * is active.
 */
public class OptionScreen {

    /**
     * Owned here and used only for the dim overlay.
     */
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Sprite popupSprite;
    private BitmapFont font;
    private Sprite cancelSprite;
    private Sprite offerSprite;
    private Sprite joinSprite;

    public OptionScreen(TextureAtlas atlas) {
        popupSprite = Graphics.createSprite(atlas, "popup_small");
        font = Graphics.font;
        cancelSprite = Graphics.createSprite(atlas, "cancel");
        offerSprite = Graphics.createSprite(atlas, "offer request");
        joinSprite = Graphics.createSprite(atlas, "join request");

        popupSprite.setPosition(69, 390);
        cancelSprite.setPosition(610, 795);
        offerSprite.setPosition(234, 600);
        joinSprite.setPosition(234, 450);
    }

    /**
     * The order sets the layering: overlay first, then popup, cancel, title text and the two
     * choice sprites on top.
     */
    public void draw() {
        drawDimOverlay();
        popupSprite.draw(Graphics.batch);
        cancelSprite.draw(Graphics.batch);
        font.draw(Graphics.batch, "Bluetooth game", 180, 800);
        offerSprite.draw(Graphics.batch);
        joinSprite.draw(Graphics.batch);
    }

    /**
     * Checked in the order cancel, offer, join, and only the first hit acts; a touch outside all
     * three does nothing. The click plays before the listener runs, and the event is logged after
     * the listener returns.
     */
    public void handleTouch(NavigationListener navigationListener, float x, float y) {
        if (cancelSprite.getBoundingRectangle().contains(x, y)) {
            Sounds.playClick();
            navigationListener.onClose();
            Analytics.logEventWithParam("bluetooth_options", "close_clicked");
        } else if (offerSprite.getBoundingRectangle().contains(x, y)) {
            Sounds.playClick();
            navigationListener.onHostBluetooth();
            Analytics.logEventWithParam("bluetooth_options", "offer_clicked");
        } else if (joinSprite.getBoundingRectangle().contains(x, y)) {
            Sounds.playClick();
            navigationListener.onJoinBluetooth();
            Analytics.logEventWithParam("bluetooth_options", "join_clicked");
        }
    }

    // Darkens the whole screen behind the popup.
    private void drawDimOverlay() {
        // The sprite batch and ShapeRenderer can't draw at once, so the batch is ended here and
        // begun again afterwards; without an active batch, end() throws.
        Graphics.batch.end();
        // Blending must be on, or the overlay's partial alpha is ignored and it paints solid
        // black.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(Graphics.camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, .364f);
        shapeRenderer.rect(0, 0, Graphics.screenWidth, Graphics.screenHeight);
        shapeRenderer.end();
        Graphics.batch.begin();
    }
}
