/*
 * Draws a help popup about Bluetooth play over a dimmed screen, with an OK button and a checkbox
 * icon, and handles touches on them. OK closes the popup through the NavigationListener. The
 * checkbox flips a flag that is saved at once to preferences under show_btw_help. The flag starts
 * false for each new popup.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

public class HelpPopup {

    private ShapeRenderer shapeRenderer=new ShapeRenderer();
    private Sprite checkedIcon;
    private boolean checked;
    private Sprite background;
    private BitmapFont font;
    private Sprite okButton;
    private Sprite uncheckedIcon;


    public HelpPopup(TextureAtlas atlas){

        // The background comes from the stats atlas through the asset manager, so that atlas must
        // already be loaded; the other sprites use the atlas passed in.
        background= Graphics.createSprite(Graphics.assetManager().get("graphics/statsgraphics.atlas", TextureAtlas.class),"stat_bg");
        font=Graphics.font;
        okButton=Graphics.createSprite(atlas,"ok");
        checkedIcon =Graphics.createSprite(atlas,"check_help");

        uncheckedIcon= Graphics.createSprite(atlas, "unchek_help");
        background.setPosition(69,164.5f);
        okButton.setPosition(320,147);

        // Both icons share one position, so draw shows exactly one of them, and a tap in either
        // rectangle toggles the box.
        checkedIcon.setPosition(160,300);
        uncheckedIcon.setPosition(160,300);

    }
    public void draw(){


        drawBackdrop();
     background.draw(Graphics.batch);
        if (!checked)
            uncheckedIcon.draw(Graphics.batch);
        else
        checkedIcon.draw(Graphics.batch);

        okButton.draw(Graphics.batch);


        // The text wraps left-aligned within 430 units, starting at x 170 and running down from y
        // 1050.
        Graphics.titleFont.draw(Graphics.batch, "One user has to offer a request , other needs to join it.\n" +
                "\n" +
                "The user joining a request needs to make a connection from the list of paired devices available.\n" +
                "\n" +
                "Remember to keep the phone on discoverable mode . ",170,1050,430, Align.left, true);
    }

    public void handleTouch(NavigationListener navigationListener, float x, float y) {

        if(okButton.getBoundingRectangle().contains(x,y) ){
           Sounds.playClick();
            navigationListener.onClose();
         Analytics.logEventWithParam("bluetooth_help_popup", "close_clicked");
        } else if( uncheckedIcon.getBoundingRectangle().contains(x,y) || checkedIcon.getBoundingRectangle().contains(x,y) ){

            checked=!checked;
            // Flushing right away saves the choice even if the popup is never closed with OK.
            Graphics.preferences().putBoolean("show_btw_help",checked);
            Graphics.preferences().flush();
        }
    }
    private void drawBackdrop() {

        Graphics.batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.setProjectionMatrix(Graphics.uiCamera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0,0,0,0.364f);
        shapeRenderer.rect(0,0,Graphics.screenWidth,Graphics.screenHeight);
        shapeRenderer.end();
        Graphics.batch.begin();
    }
}
