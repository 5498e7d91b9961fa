/*
 * Shows a dimmed popup that lists Bluetooth devices as labels in a scrollable table, with cancel
 * and scan sprites drawn around it. The constructor fills the table with the game's paired devices
 * and puts its stage ahead of the existing input processor. Each draw call polls the game's
 * deviceFound flag, appends a newly found device once, then clears the flag. Sprite touches arrive
 * through handleTouch and go to a NavigationListener, while a tap on a device label sends that
 * label's name, the device address, to the game's connectToDevice.
 */
package app.core;

import android.bluetooth.BluetoothDevice;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Set;

public class DeviceSelectionScreen {

    private BitmapFont font;
    private Sprite background;
    private Sprite scanButton;
    private Sprite cancelButton;
    private MainGame game;
    private ShapeRenderer shapeRenderer=new ShapeRenderer();
    private ScrollPane scrollPane;
    private Table deviceTable;
    private Stage stage;
    private Label emptyLabel;
    private Label.LabelStyle labelStyle;

    /**
     * The argument must be a MainGame, or the cast throws ClassCastException; its btwAtlas
     * supplies every sprite and drawable here.
     */
    public DeviceSelectionScreen(Game game) {

        this.game = (MainGame) game;
        TextureAtlas atlas = this.game.btwAtlas;

        Skin skin =new Skin(atlas);

        background = Graphics.createSprite(this.game.btwAtlas, "popup_large");
        font=Graphics.font;
        cancelButton=Graphics.createSprite(atlas,"cancel");
        background.setPosition(69,325);
        cancelButton.setPosition(180,310);
        scanButton=Graphics.createSprite(atlas,"scan");
        scanButton.setPosition(480, 310);

        deviceTable =new Table();

        labelStyle=new Label.LabelStyle(font, Color.WHITE);
        labelStyle.background=new Skin(this.game.btwAtlas).getDrawable("labelbg");

        // labelStyle has to be set above this call, because the labels built here use it.
        addPairedDevices();

        ScrollPane.ScrollPaneStyle scrollPaneStyle=new ScrollPane.ScrollPaneStyle();

        scrollPaneStyle.vScroll=skin.getDrawable("rect");
        scrollPaneStyle.vScrollKnob=skin.getDrawable("circle");
        scrollPaneStyle.vScrollKnob.setLeftWidth(0.1f);
        scrollPaneStyle.vScrollKnob.setTopHeight(0.1f);

        scrollPane=new ScrollPane(deviceTable,scrollPaneStyle);
        // Only vertical scrolling is allowed, so a long list scrolls inside the 400 by 330 area
        // set below.
        scrollPane.setScrollingDisabled(true,false);
        scrollPane.setBounds(180,470,400,330);
        scrollPane.setColor(Color.RED);

        stage=new Stage();
        stage.addActor(scrollPane);
        // The stage goes first, so taps on the list reach it before the input processor that was
        // installed earlier.
        InputMultiplexer multiplexer=new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(Gdx.input.getInputProcessor());
        Gdx.input.setInputProcessor(multiplexer);

        // clickListener is a field initializer, so it is already set when the constructor body
        // runs, even though it is declared further down.
        deviceTable.addListener(clickListener);

    }
    private Color titleColor= Color.valueOf("40A3D5");

    /**
     * The constructor calls this on a new table, and handleTouch calls it after clearing the
     * table.
     */
    private void addPairedDevices() {



        Set<BluetoothDevice> deviceList=game.getPairedDevices();
        if (deviceList!= null && deviceList.size() > 0) {


            for (BluetoothDevice bt : deviceList) {

                Label nameLabel = new Label(bt.getName(), labelStyle);
                // The actor name holds the device address, which hasDevice matches on and
                // clickListener passes to connectToDevice.
                nameLabel.setName(bt.getAddress());
                nameLabel.setWidth(320f);
                nameLabel.setAlignment(Align.left);
                deviceTable.add(nameLabel).align(Align.left).padBottom(20).width(345f);
                deviceTable.row();
            }
        } else {

           // A null or empty paired set shows a placeholder label, which addFoundDevice removes once
           // a device is discovered.
           emptyLabel=new Label("scan for devices",new Label.LabelStyle(font,Color.WHITE));
           emptyLabel.setTouchable(Touchable.disabled); // not a device to connect to
            deviceTable.add(emptyLabel);
            deviceTable.row();
            System.out.println("no paired device found");
        }
    }


    /**
     * Must be called while Graphics.batch is drawing. It ends the batch so the stage can render
     * the list, then begins the batch again for the buttons.
     */
    public void draw() {

        drawBackdrop();

        background.draw(Graphics.batch);
        font.draw(Graphics.batch, "Bluetooth devices",180,880);

        Graphics.batch.end();

           stage.act();
            stage.getViewport().setCamera(Graphics.uiCamera);
            stage.draw();

        Graphics.batch.begin();

        cancelButton.draw(Graphics.batch);

        // The scan button is hidden while a scan runs, which matches the isScanning check in
        // handleTouch.
        if(!game.isScanning())
            scanButton.draw(Graphics.batch);




        if(game.deviceFound){


            addFoundDevice();
            deviceTable.invalidateHierarchy();
            deviceTable.addListener(clickListener);
            scrollPane.invalidateHierarchy();
            deviceTable.act(Gdx.graphics.getDeltaTime());
            // Clearing the flag makes each discovery add at most one row. A device that is already
            // listed clears it without adding anything.
            game.deviceFound=false;

        }

    }

    private void addFoundDevice(){

        // The placeholder is removed first because it has no actor name, so hasDevice could not
        // read it.
        deviceTable.removeActor(emptyLabel);
        BluetoothDevice newDevice = game.getFoundDevice();

        if(!hasDevice(newDevice)){ // devices already listed are not added again
            Label nameLabel=new Label(newDevice.getName(),labelStyle);
            nameLabel.setName(newDevice.getAddress());
            nameLabel.setWidth(345f);
            nameLabel.setAlignment(Align.left);
            deviceTable.add(nameLabel).align(Align.left).padBottom(20).width(345f);
            deviceTable.row();
            deviceTable.invalidate();
        }
    }

    /**
     * Returns true when any listed label's name contains the new device's address. Every child is
     * expected to be a named Label.
     */
    private boolean hasDevice(BluetoothDevice newDevice) {

        for(Actor actor:deviceTable.getChildren()){

            Label tempLabel=(Label)actor;
            if(tempLabel.getName().contains(newDevice.getAddress()))
                return true;
        }

        return false;
    }

    /**
     * Ends Graphics.batch, blends a black rectangle at alpha 0.364 over the whole screen, then
     * restarts the batch so later sprites draw on top.
     */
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

    /**
     * Cancel takes precedence if both rectangles hold the touch. Scan acts only when no scan is
     * running: it rebuilds the table from the paired devices, or from the placeholder if there are
     * none, before asking the listener to scan.
     */
    public void handleTouch(NavigationListener navigationListener, float touchX, float touchY) {

        System.out.println("SelectGameType.onTouch()");

        if(cancelButton.getBoundingRectangle().contains(touchX,touchY)){

            Sounds.playClick();
            navigationListener.onClose();
            Analytics.logEventWithParam("device_selection_screen", "close_clicked");
        }else if(scanButton.getBoundingRectangle().contains(touchX,touchY) && !game.isScanning()) {

            Sounds.playClick();
            deviceTable.clearChildren();
            addPairedDevices();
            deviceTable.invalidateHierarchy();
            navigationListener.onScan();
            Analytics.logEventWithParam("device_selection_screen", "start_scanning_new_devices");
        }
    }

    private EventListener clickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {

            // The tapped label's name, which for a device label is its address, is handed to the
            // game to connect.
            Label nameLabel = (Label) event.getTarget();
            game.connectToDevice(nameLabel.getName());
                event.handle();
        }
    };
}
