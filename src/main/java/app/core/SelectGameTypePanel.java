/*
 * Draws a modal popup for choosing a game type on top of the current screen, and turns touches on
 * it into navigation calls. The constructor takes its sprites from the home atlas of the running
 * MainGame and fixes every position in world units. draw() dims the screen, then draws the popup,
 * the cancel button, a title, four radio sprites and four row labels with the shared
 * Graphics.batch and font. handleTouch() tests the touch point against the cancel sprite and then
 * the four row rectangles, plays a click, moves the radio sprites, calls the matching
 * NavigationListener method and logs an analytics event.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public class SelectGameTypePanel {

    /**
     * Owned by this panel and used only to paint the dim overlay.
     */
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private Sprite popupSprite;


    private BitmapFont font;
    private Sprite cancelSprite;
    private Sprite singlePlayerRadio;
    private Sprite multiPlayerRadio;
    private Sprite bluetoothRadio;
    private Sprite onlineRadio;
    private Rectangle singlePlayerBounds;
    private Rectangle multiPlayerBounds;
    private Rectangle bluetoothBounds;
    private Rectangle onlineBounds;

    /**
     * The game must be an MainGame, because its atlas is read through this cast.
     */
    public SelectGameTypePanel(Game game) {
        TextureAtlas atlas =((MainGame)game).homeAtlas;

        popupSprite = Graphics.createSprite(atlas, "popup_large");

        font = Graphics.font;

        cancelSprite = Graphics.createSprite(atlas, "cancel");

        // Only singlePlayerRadio is built from "radio_on", so whichever row it sits on shows as
        // selected; at start it is placed on the single player row.
        singlePlayerRadio = Graphics.createSprite(atlas, "radio_on");
        multiPlayerRadio = Graphics.createSprite(atlas, "radio_off");
        bluetoothRadio = Graphics.createSprite(atlas, "radio_off");
        onlineRadio = Graphics.createSprite(atlas, "radio_off");


        popupSprite.setPosition(69, 325);
        cancelSprite.setPosition(610, 860);
        // Each row rectangle is 460 by 50 starting at x 150, and the rows step down by 100 from y
        // 760 to 460; each radio sprite sits 10 units below the bottom of its row (750 against
        // 760).
        singlePlayerBounds = new Rectangle(150, 760, 460, 50);
        multiPlayerBounds = new Rectangle(150, 660, 460, 50);
        bluetoothBounds = new Rectangle(150, 560, 460, 50);
        onlineBounds = new Rectangle(150, 460, 460, 50);

        singlePlayerRadio.setPosition(150, 750);
        multiPlayerRadio.setPosition(150, 650);
        bluetoothRadio.setPosition(150, 550);
        onlineRadio.setPosition(150, 450);
    }

    /**
     * Must be called while Graphics.batch is active, because the overlay ends that batch and begins
     * it again.
     */
    public void draw() {
        drawDimOverlay();
        popupSprite.draw(Graphics.batch);
        cancelSprite.draw(Graphics.batch);

        font.draw(Graphics.batch, "Choose game type:", 180, 890);


        singlePlayerRadio.draw(Graphics.batch);
        multiPlayerRadio.draw(Graphics.batch);
        bluetoothRadio.draw(Graphics.batch);
        onlineRadio.draw(Graphics.batch);

        // Graphics.font is shared, so this colour stays set for every later user of it. The title
        // above is drawn in whatever colour was set before.
        font.setColor(Color.WHITE);

        font.draw(Graphics.batch, "Single Player", 260, 810);
        font.draw(Graphics.batch, "Multi Player", 260, 710);
        font.draw(Graphics.batch, "Via Bluetooth", 260, 610);
        font.draw(Graphics.batch, "Play online", 260, 510);
    }

    // The "on" radio sprite is moved to the selected row, the "off" sprites fill the other rows.
    public void handleTouch(NavigationListener navigationListener, float x, float y){
        System.out.println("SelectGameType.onTouch()");
        // The first test that matches wins, and a touch outside the cancel sprite and all four
        // rows does nothing.
        if (cancelSprite.getBoundingRectangle().contains(x, y)){
            Sounds.playClick();
            navigationListener.onClose();
            Analytics.logEventWithParam("select_game_type", "close_clicked");
        }else if(singlePlayerBounds.contains(x, y)){
            Sounds.playClick();
            // Puts every radio sprite back to its starting row, which shows single player as
            // selected.
            singlePlayerRadio.setPosition(150, 750);
            multiPlayerRadio.setPosition(150, 650);
            bluetoothRadio.setPosition(150, 550);
            onlineRadio.setPosition(150, 450);
            navigationListener.onSinglePlayer();
            Analytics.logEventWithParam("select_game_type", "single_palyer_clicked");
        }else if(multiPlayerBounds.contains(x, y)){
            Sounds.playClick();
            // The names do not follow the rows here: singlePlayerRadio, the "on" sprite, goes to y
            // 650, the multi player row, and the other rows get "off" sprites.
            multiPlayerRadio.setPosition(150, 750);
            singlePlayerRadio.setPosition(150, 650);
            bluetoothRadio.setPosition(150, 550);
            onlineRadio.setPosition(150, 450);
            navigationListener.onMultiPlayer();
            Analytics.logEventWithParam("select_game_type", "double_palyer_clicked");
        }else if(bluetoothBounds.contains(x, y)){
            Sounds.playClick();
            // The "on" sprite moves to y 550, the bluetooth row.
            bluetoothRadio.setPosition(150, 750);
            multiPlayerRadio.setPosition(150, 650);
            singlePlayerRadio.setPosition(150, 550);
            onlineRadio.setPosition(150, 450);
            navigationListener.onBluetooth();
            Analytics.logEventWithParam("select_game_type", "play_via_bluetooth_clicked");
        }else if (onlineBounds.contains(x, y)){
            Sounds.playClick();
            // The "on" sprite moves to y 450, the online row, and the three "off" sprites fill the
            // rows above it.
            bluetoothRadio.setPosition(150, 750);
            multiPlayerRadio.setPosition(150, 650);
            onlineRadio.setPosition(150, 550);
            singlePlayerRadio.setPosition(150, 450);
            navigationListener.onPlayOnline();
            Analytics.logEventWithParam("select_game_type", "play_online_clicked");
        }
    }


    // Darkens the whole screen behind the popup.
    private void drawDimOverlay() {

        // Ending the batch flushes the sprites drawn so far, so the shape renderer paints over
        // them without two renderers drawing at once; the batch is begun again afterwards so the
        // caller can keep drawing.
        Graphics.batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.setProjectionMatrix(Graphics.camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Black at alpha 0.364 with blending on darkens what is underneath instead of replacing
        // it.
        shapeRenderer.setColor(0, 0, 0, .364f);
        shapeRenderer.rect(0,0, Graphics.screenWidth, Graphics.screenHeight);
        shapeRenderer.end();

        Graphics.batch.begin();
    }
}
