/*
 * Shows the saved game statistics as a dialog on its own Stage. A horizontally laid out ScrollPane
 * holds one page each for single player, bluetooth and multi player games plus a ranking page; the
 * previous and next buttons scroll it, and the reset button zeroes the counters in Preferences for
 * the page shown. currentPage is the shared state that ties these together: only the two arrow
 * buttons change it, and the reset listener reads it to pick which keys to clear. Every label
 * reads Preferences once, when the dialog is built, so a reset closes the dialog and builds it
 * again through HomeScreen. Back and Escape close it through the NavigationListener.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Statistics dialog on its own Stage, with three resettable pages and a ranking page. render()
 * must be called each frame while Graphics.batch is active.
 */
public class StatsDialog extends Dialog {
    /**
     * Holds this dialog and receives its input; render() acts and draws it each frame.
     */
    public Stage stage;
    private ScrollPane statsScroll;
    private Image background;
    public ImageButton resetButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private BitmapFont font;
    private Table pagesTable;
    private ShapeRenderer shapeRenderer;
    private Game game;
    /**
     * Index of the page shown, in the order buildPagesTable adds them: 0 single player, 1
     * bluetooth, 2 multi player, 3 ranking.
     */
    private int currentPage;
    private NavigationListener navigationListener;


    public StatsDialog(NavigationListener navigationListener) {
        super("", Graphics.skin);
        // A stretching viewport sized to the Graphics screen size, so the fixed positions used
        // below are in the same units as the rest of the game.
        stage = new Stage(new ScalingViewport(Scaling.stretch, Graphics.screenWidth, Graphics.screenHeight));
        shapeRenderer = new ShapeRenderer();
        this.navigationListener = navigationListener;
        // Kept only for switchToMenu.
        game = (Game) Gdx.app.getApplicationListener();
        buildButtons();
        show(stage);

        // Returning true marks Back or Escape as handled; any other key goes to the default
        // InputListener handling.
        stage.addListener(new InputListener(){
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
                    Sounds.playClick();
                    navigationListener.onClose();
                    Analytics.logEventWithParam("stat_screen", "back_click");
                    return true;
                }
                return super.keyUp(event, keycode);
            }
        });


        currentPage = 0;
    }

    private void buildButtons() {
        // AssetManager.get throws if this atlas has not been loaded yet, so it must be loaded
        // before the dialog is created.
        TextureAtlas statsAtlas = Graphics.assetManager().get("graphics/statsgraphics.atlas", TextureAtlas.class);

        Skin skin = new Skin(statsAtlas);

        background = new Image(skin.getDrawable("stat_bg"));
        background.setPosition(69, 164.5f);
        addActor(background);

        resetButton = new ImageButton(skin.getDrawable("reset stats_button"));
        nextButton = new ImageButton(skin.getDrawable("right"));
        previousButton = new ImageButton(skin.getDrawable("left"));
        // The arrows sit on either side of the background, which starts at x 69: the previous
        // arrow 33 units to its left at x 36 and the next arrow at x 631.
        previousButton.setPosition(69 - 33, 616);
        nextButton.setPosition(631, 616);

        addActor(previousButton);
        addActor(nextButton);


        font = Graphics.font;
        // Graphics.font is shared, so this white stays set for every other user of the font too.
        font.setColor(Color.WHITE);

        buildScrollPane();

        // Works out to x 212.5, y 157, just below the bottom of the background at y 164.5.
        resetButton.setPosition(265-52.5f, 164-7);

        // buildScrollPane has already put the pane on the stage; Group.addActor takes an actor off
        // its old parent, so from here on the pane belongs to the dialog.
        addActor(statsScroll);
        addActor(resetButton);


        // Resets the statistics of the page currently shown.
        resetButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true from touchDown is what makes scene2d deliver touchUp to this
                // listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release off the button cancels the reset.
                if (resetButton.hit(x, y, true) == null)
                    return;
                Sounds.playClick();
                Preferences preferences = Graphics.preferences();
                // The key prefixes follow the page order: 0 clears the sp_ keys, 1 the bt_ keys, 2
                // the mp_ keys, and page 3 clears nothing.
                switch (currentPage){
                    case 0:

                        preferences.putInteger("sp_total_game_palyed", 0);
                        preferences.putInteger("sp_total_game_win", 0);
                        preferences.putInteger("sp_total_game_lost", 0);
                        preferences.putInteger("sp_total_game_tie", 0);
                        Analytics.logEventWithParam("stat_screen", "single_player_stat_reseted");
                        break;
                    case 1:

                        preferences.putInteger("bt_total_game_palyed", 0);
                        preferences.putInteger("bt_total_game_win", 0);
                        preferences.putInteger("bt_total_game_lost", 0);
                        preferences.putInteger("bt_total_game_tie", 0);
                        Analytics.logEventWithParam("stat_screen", "via_btw_stat_reseted");
                        break;
                    case 2:

                        preferences.putInteger("mp_total_game_palyed", 0);
                        preferences.putInteger("mp_total_game_win", 0);
                        preferences.putInteger("mp_total_game_lost", 0);
                        preferences.putInteger("mp_total_game_tie", 0);
                        Analytics.logEventWithParam("stat_screen", "multi_player_stat_reseted");
                        break;
                    default: break;
                }

                // The labels hold values read when the dialog was built, so they do not show the
                // zeroed counters. The dialog is closed and built again instead.
                preferences.flush();
                reopen();
            }
        });

        nextButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Sounds.playClick();

                // currentPage stops at 3, but the scroll below is still asked for on every press.
                if (currentPage < 3){
                    currentPage++;
                }
                // With the pane bounds at x 150 and width 460, getRight() is 610, so each press
                // aims at the current scroll x plus 655.
                statsScroll.scrollTo(statsScroll.getScrollX() + statsScroll.getRight()+45, 0, 325, 0);

                System.out.println(currentPage);

                // The ranking page has nothing to reset.
                if(currentPage == 3 && resetButton.isVisible()){
                    resetButton.setVisible(false);
                }
                Analytics.logEventWithParam("stat_screen", "next_click");
            }
        });

        previousButton.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Sounds.playClick();

                // With getRight() at 610, this aims at the current scroll x minus 515.
                statsScroll.scrollTo(statsScroll.getScrollX() - statsScroll.getRight()+95, 0, 325, 0);

                if (currentPage > 0){
                    currentPage--;
                }

                System.out.println(currentPage);

                // Pages 0 to 2 can all be reset, so any step back shows the button again.
                if (!resetButton.isVisible()){
                    resetButton.setVisible(true);
                }

                Analytics.logEventWithParam("stat_screen", "previous_clicked");
            }
        });
    }

    public void render (){
        // The stage draws with its own batch, so Graphics.batch is ended around it and begun again
        // for the caller.
        Graphics.batch.end();
        // Painted before the stage, so the darkening sits behind the dialog.
        drawBackdrop();
        stage.act();
        stage.draw();
        Graphics.batch.begin();

        if (statsScroll.isFlinging()){
            System.out.println("kfdsklfklds kldfjdas");
        }
    }

    // Darkens the whole screen behind the dialog.
    private void drawBackdrop() {

        // Unlike the popups' overlays, this leaves the batch alone because render() has already
        // ended it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.setProjectionMatrix(Graphics.camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, .364f);
        shapeRenderer.rect(0, 0, Graphics.screenWidth, Graphics.screenHeight);
        shapeRenderer.end();
    }

    private void reopen(){
        // navigationListener must be a HomeScreen or the cast throws ClassCastException; the new
        // dialog reads fresh values from Preferences and starts again at page 0.
        navigationListener.onClose();
        ((HomeScreen)navigationListener).showStatsDialog();
    }

    private void buildScrollPane(){
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        statsScroll = new ScrollPane(buildPagesTable(), scrollPaneStyle);
        // x 150 is 81 units inside the background's left edge of 69; the pane is 460 wide by 1000
        // tall, so the pages sit side by side and the pane shows one at a time.
        statsScroll.setBounds(69 + 81, 150, 460, 1000);
        statsScroll.setSmoothScrolling(true);
        // With touch disabled the pane cannot be dragged or flung by hand, so only the arrow
        // buttons move it.
        statsScroll.setTouchable(Touchable.disabled);
        statsScroll.setFadeScrollBars(false);
        stage.addActor(statsScroll);

    }

    // One page per game type followed by the ranking page, laid out horizontally.
    private Table buildPagesTable() {
        Table pagesTable = new Table();

        // The pagesTable field keeps the single player page, while the local variable of the same
        // name holds the whole row of pages.
        pagesTable.add(this.pagesTable = buildPlayerStats("Single Player"));
        // The page titles passed here must match the strings that getStat compares against, or
        // every value reads 0.
        pagesTable.add(buildPlayerStats("Via Bluetooth")).padLeft(100);
        pagesTable.add(buildPlayerStats("Multi Player")).padLeft(100);

        pagesTable.add(buildRankingTable()).padLeft(100).padRight(30);

        return pagesTable;
    }

    /**
     * A centered title row spanning both columns, then four rows with a fixed 350-wide label
     * column and a fixed 70-wide value column. The value indexes follow getStat's numbering, so
     * the rows read played 0, won 3, lost 2 and draw 1.
     */
    private Table buildPlayerStats(String gameType) {

        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

        Table statTable = new Table();

        statTable.row().align(Align.center);
        statTable.add(new Label(gameType, style)).padBottom(90).align(Align.center).colspan(2);
        statTable.row().align(Align.left).padBottom(100);
       statTable.add(new Label("Games Played ", style)).align(Align.left).minWidth(350).maxWidth(350);
       statTable.add(new Label(getStat(gameType, 0) + "", style)).align(Align.right).minWidth(70).maxWidth(70);
        statTable.row().padBottom(100);
        statTable.add(new Label("Games Won ", style)).align(Align.left).minWidth(350).maxWidth(350);
        statTable.add(new Label(getStat(gameType, 3) + "", style)).align(Align.right).minWidth(70).maxWidth(70);
        statTable.row().padBottom(100).width(230);
        statTable.add(new Label("Games Lost ", style)).align(Align.left).minWidth(350).maxWidth(350);
        statTable.add(new Label(getStat(gameType, 2) + "", style)).align(Align.right).minWidth(70).maxWidth(70);
        statTable.row().padBottom(100).width(230);
        statTable.add(new Label("Games Draw ", style)).align(Align.left).minWidth(350).maxWidth(350);
        statTable.add(new Label(getStat(gameType, 1) + "", style)).align(Align.right).minWidth(70).maxWidth(70);

        return statTable;
    }

    // statNum: 0 played, 1 tie, 2 lost, 3 won.
    private int getStat(String gameType, int statNum) {

        // Missing keys read as 0. Any other game type or statNum also returns 0.
        if (gameType.equals("Single Player")){
            // For example, getStat("Via Bluetooth", 2) reads bt_total_game_lost.
            switch (statNum){
                case 0:
                    return Graphics.preferences().getInteger("sp_total_game_palyed");
                case 1:
                    return Graphics.preferences().getInteger("sp_total_game_tie");
                case 2:
                    return Graphics.preferences().getInteger("sp_total_game_lost");
                case 3:
                    return Graphics.preferences().getInteger("sp_total_game_win");

            }
        }else if (gameType.equals("Via Bluetooth")){

            switch (statNum){
                case 0:
                    return Graphics.preferences().getInteger("bt_total_game_palyed");
                case 1:
                    return Graphics.preferences().getInteger("bt_total_game_tie");
                case 2:
                    return Graphics.preferences().getInteger("bt_total_game_lost");
                case 3:
                    return Graphics.preferences().getInteger("bt_total_game_win");

            }
        }else if(gameType.equals("Multi Player")){

            switch (statNum){
                case 0:
                    return Graphics.preferences().getInteger("mp_total_game_palyed");
                case 1:
                    return Graphics.preferences().getInteger("mp_total_game_tie");
                case 2:
                    return Graphics.preferences().getInteger("mp_total_game_lost");
                case 3:
                    return Graphics.preferences().getInteger("mp_total_game_win");

            }
        }


        return 0;
    }

    private Table buildRankingTable(){

        // Seeding happens only while rank_1 is absent, so the saved names and rank stay the same
        // from one opening to the next.
        if (hasNoRankings()){
            seedRankings();
        }

        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);


        Table statTable = new Table();

        statTable.row().align(Align.center);
        statTable.add(new Label("Global Ranking", style)).padBottom(90).align(Align.center).colspan(2);
        statTable.row().align(Align.left).padBottom(30);
        statTable.add(new Label("     1.", style)).align(Align.right).minWidth(150).maxWidth(150);
        statTable.add(new Label(Graphics.preferences().getString("rank_1"), style)).align(Align.right).minWidth(250).maxWidth(250);
        statTable.row().padBottom(20);
        statTable.add(new Label("     2.", style)).align(Align.right).minWidth(150).maxWidth(150);
        statTable.add(new Label(Graphics.preferences().getString("rank_2"), style)).align(Align.right).minWidth(250).maxWidth(250);
        statTable.row().padBottom(20).width(230);
        statTable.add(new Label("     3.", style)).align(Align.right).minWidth(150).maxWidth(150);
        statTable.add(new Label(Graphics.preferences().getString("rank_3"), style)).align(Align.right).minWidth(250).maxWidth(250);
        statTable.row().padBottom(20).width(230);
        statTable.add(new Label("     4.", style)).align(Align.right).minWidth(150).maxWidth(150);
        statTable.add(new Label(Graphics.preferences().getString("rank_4"), style)).align(Align.right).minWidth(250).maxWidth(250);
        statTable.row().padBottom(20).width(230);
        statTable.add(new Label("     5.", style)).align(Align.right).minWidth(150).maxWidth(150);
        statTable.add(new Label(Graphics.preferences().getString("rank_5"), style)).align(Align.right).minWidth(250).maxWidth(250);
        statTable.row().padBottom(80).width(230);

        Label.LabelStyle ownStyle = new Label.LabelStyle(font, Color.WHITE);
        // The skin's "rect" drawable tinted red (1, 0, 0, 1) marks the player's own row.
        ownStyle.background = Graphics.skin.newDrawable("rect", 1, 0, 0, 1);
        // me_rank comes from seedRankings, so it falls between 5000 and 5500.
        statTable.add(new Label(Graphics.preferences().getInteger("me_rank") + ".", ownStyle)).align(Align.right).minWidth(150).maxWidth(150);
        statTable.add(new Label("me", ownStyle)).align(Align.right).minWidth(250).maxWidth(250);

        return statTable;
    }

    // Stores a fixed top five and a random own rank on first use.
    private void seedRankings() {

        Array<String> rankings = new Array<String>();
        rankings.add("alex m");
        rankings.add("chris p ");
        rankings.add("jordan");
        rankings.add("casey");
        rankings.add("robin k");
        Preferences preferences = Graphics.preferences();
        preferences.putString("rank_1", rankings.get(0));
        preferences.putString("rank_2", rankings.get(1));
        preferences.putString("rank_3", rankings.get(2));
        preferences.putString("rank_4", rankings.get(3));
        preferences.putString("rank_5", rankings.get(4));
        // MathUtils.random(int, int) includes both ends, so the rank is one of 501 values.
        preferences.putInteger("me_rank", MathUtils.random(5000, 5500));
        // Saved as milliseconds since the epoch; this class never reads it.
        preferences.putLong("last_update", System.currentTimeMillis());
        preferences.flush();
    }

    private boolean hasNoRankings() {
        // With null as the default, a missing key returns null, and that is the only case treated
        // as unseeded.
        return  Graphics.preferences().getString("rank_1", null) == null;
    }

    public void switchToMenu() {
        // A new InputHandler becomes the input processor before the HomeScreen is set, so this
        // stage stops receiving input.
        Gdx.input.setInputProcessor(new InputHandler(game));
        game.setScreen(new HomeScreen(game, false));
    }
}
