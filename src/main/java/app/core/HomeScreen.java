/*
 * Runs the home menu: each frame it advances the shared TweenManager, draws a fixed set of sprites
 * through Graphics.batch, then draws at most one sub-panel picked by screenType, plus the stats
 * dialog when shown. Navigation callbacks switch screenType and the global input processor, and
 * onClose restores the processor saved in previousInputProcessor. show must run before render
 * because it creates every sprite that render draws. A Bluetooth start is not run at once:
 * setStartPending raises a flag that the next render turns into a GameScreen. The static
 * reviewPending flag carries a started game over to the next show, which may ask for a review.
 */
package app.core;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class HomeScreen implements Screen, NavigationListener{
	
	public SelectGameTypePanel selectScreen;
	public WaitingPopup waitingScreen;
	/**
	 * Stretch scaling maps the fixed Graphics.screenWidth by Graphics.screenHeight space onto any
	 * window, so every coordinate in this class is in that fixed space.
	 */
	private Stage stage = new Stage(new ScalingViewport(Scaling.stretch,
			Graphics.screenWidth, Graphics.screenHeight));
	/**
	 * Tweens move only when render calls update, so tweens started in show take effect from the
	 * first frame on.
	 */
	private TweenManager tweenManager = new TweenManager();
	public DeviceSelectionScreen deviceSelectionScreen;
	public OptionScreen optionScreen;
	private ShapeRenderer shapeRenderer = Graphics.shapeRenderer;
	private Game game;
	public Sprite moreGamesSprite;
	public Sprite shareSprite;	
	public Sprite rateUsSprite;
	public Sprite statsSprite;
	public Sprite soundOnSprite;
	public Sprite soundOffSprite;
	public Sprite addFilesSprite;
	public Sprite playSprite;
	/**
	 * Set by onHostBluetooth and onJoinBluetooth, and read by startBluetoothGame as the GameScreen
	 * hosting argument.
	 */
	private boolean hosting;
	/**
	 * Polled once per frame at the end of render.
	 */
	private boolean startPending;
	private Sprite titleSprite;
	private Sprite backgroundSprite;
	private Sprite stripSprite;
	public ScreenType screenType;		
	public boolean soundOn;
	public boolean statsVisible;
	public StatsDialog statsDialog;
	/**
	 * Input processor to reinstate in onClose after a dialog or panel has taken input.
	 */
	private InputProcessor previousInputProcessor;
	public NameInputDialog nameScreen;
	public long startTime;
	public HelpPopup helpScreen;
	private boolean animateIntro;
	
	/**
	 * Static, so it outlives this instance. It is set when a local or Bluetooth game starts and is
	 * cleared only when show displays the review prompt.
	 */
	private static boolean reviewPending;
	
	/**
	 * Builds the panels and dialogs and registers the Sprite tween accessor, but sprites are
	 * created later in show. The key listener acts only while the stage receives input, which
	 * happens while the name dialog is open; Back or Escape then behaves like onClose.
	 */
	public HomeScreen(Game game, boolean animateIntro) {
		super();
		this.game = game;		
		this.animateIntro = animateIntro;
		Graphics.font.setColor(Color.WHITE);
		TextureAtlas homeAtlas = ((MainGame)game).homeAtlas;
		selectScreen = new SelectGameTypePanel(game);		
		nameScreen = new NameInputDialog(homeAtlas, true, this);		
		optionScreen = new OptionScreen(homeAtlas);	
		helpScreen = new HelpPopup(homeAtlas);
		waitingScreen = new WaitingPopup(homeAtlas);
		Tween.registerAccessor(Sprite.class, new SpriteTweenAccessor());
		stage.addListener(new InputListener() {
			public boolean keyUp(InputEvent event, int keycode) {
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					onClose();
					return true;
				}
				return super.keyUp(event, keycode);
			}

		});		
		System.out.println("HomeScreen.HomeScreen()");
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		System.out.println("HomeScreen.pause()");		
	}

	@Override
	public void render(float delta) {
		// Tweens update before drawing, so sprites show this frame's values.
		tweenManager.update(delta);
		stage.act();		
		// Drawing order sets the layering: the background is drawn first and the title and strip
		// after the buttons.
		backgroundSprite.draw(Graphics.batch);
		addFilesSprite.draw(Graphics.batch);
		rateUsSprite.draw(Graphics.batch);
		moreGamesSprite.draw(Graphics.batch);
		shareSprite.draw(Graphics.batch);				
		statsSprite.draw(Graphics.batch);					
		playSprite.draw(Graphics.batch);
		titleSprite.draw(Graphics.batch);
		stripSprite.draw(Graphics.batch);		
		if (soundOn) {
			soundOnSprite.draw(Graphics.batch);
		} else {
			soundOffSprite.draw(Graphics.batch);
		}
		// Only one panel is drawn per frame, chosen by screenType. HOME_SCREEN draws none.
		if (screenType == ScreenType.SELECT_SCREEN) {
			selectScreen.draw();			
		} else if (screenType == ScreenType.NAME_SCREEN) {
			// The stage and the shape renderer use their own begin and end, so the batch is ended
			// first and begun again afterwards. This means render expects the batch to be open
			// when it is called.
			Graphics.batch.end();
			drawOverlay();
			stage.draw();
			Graphics.batch.begin();			
		} else if (screenType == ScreenType.BLUETOOTH_SCREEN) {
			deviceSelectionScreen.draw();			
		} else if (screenType == ScreenType.BLUETOOTH_OPTION) {
			optionScreen.draw();
		} else if (screenType == ScreenType.BLUETOOTH_HELP) {
			helpScreen.draw();
		} else if (screenType == ScreenType.WAITING) {
			waitingScreen.draw();
		}
		// Drawn after the panel, so the stats dialog appears on top of it.
		if (statsVisible) {
			statsDialog.render();
		}
		// Runs after drawing. startBluetoothGame replaces this screen through game.setScreen.
		if (startPending) {
			startBluetoothGame();			
		}
	}
	
	/**
	 * Dims the whole screen with black at about 36 percent opacity. Blending has to be on for that
	 * alpha to take effect.
	 */
	private void drawOverlay() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(Graphics.camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0, 0, 0, 0.364f);
		shapeRenderer.rect(0, 0, Graphics.screenWidth, Graphics.screenHeight);
		shapeRenderer.end();
	}

	@Override
	public void resize(int width, int height) {
		// The shared viewport is updated only when it exists. The stats stage is updated only once
		// showStatsDialog has created it.
		if (Graphics.viewport != null) {
			Gdx.gl.glViewport(0, 0, width, height);
			Graphics.viewport.set(0, 0, width, height);
		}
		stage.getViewport().update(width, height);
		if (statsDialog != null)
			statsDialog.stage.getViewport().update(width, height);
		System.out.println("HomeScreen.resize()");		
	}

	@Override
	public void resume() {
		System.out.println("HomeScreen.resume()");
	}

	@Override
	public void show() {
		TextureAtlas homeAtlas = ((MainGame)game).homeAtlas;	
		backgroundSprite = Graphics.createSprite(((MainGame)game).gameAtlas, "gameplay_bg");
		playSprite = Graphics.createSprite(homeAtlas, "play");
		titleSprite = Graphics.createSprite(homeAtlas, "title");
		moreGamesSprite = Graphics.createSprite(homeAtlas, "more games");
		shareSprite = Graphics.createSprite(homeAtlas, "share");
		rateUsSprite = Graphics.createSprite(homeAtlas, "rate us");
		soundOnSprite = Graphics.createSprite(homeAtlas, "sound_on");
		soundOffSprite = Graphics.createSprite(homeAtlas, "sound_off");
		stripSprite = Graphics.createSprite(homeAtlas, "strip");						
		statsSprite = Graphics.createSprite(homeAtlas, "stats");
		addFilesSprite = Graphics.createSprite(homeAtlas, "filemanager_add");			
		layoutSprites();		
		screenType = ScreenType.HOME_SCREEN;
		soundOn = Sounds.isSoundEnabled();
		// The new InputHandler is read straight back, so previousInputProcessor holds it, and
		// onClose returns input to it.
		Gdx.input.setInputProcessor(new InputHandler(game));				 
	 	previousInputProcessor = Gdx.input.getInputProcessor();
	 	if (animateIntro) {
	 		playIntroAnimation();
	 	}
	 	System.out.println(reviewPending);
	 	// Thanks to short-circuiting, isReviewDue runs and moves its counter only after a game has
	 	// started since the last show and the app is not yet reviewed. First-time help shows while
	 	// "is_first_time" is false, which is the default when the key is missing. The key is then
	 	// stored as true, so the help appears once.
	 	if (reviewPending && !Graphics.preferences().getBoolean("is_reviewed") && isReviewDue()) {
	 		((MainGame)game).showReviewPrompt();
	 		reviewPending = false;
	 	} else if (!Graphics.preferences().getBoolean("is_first_time")) {
	 		((MainGame)game).showFirstTimeHelp();
	 		Graphics.preferences().putBoolean("is_first_time", true);
	 		Graphics.preferences().flush();
	 	}
	}
	
	// Counts home screen visits; every fourth call resets the counter and reports true.
	private boolean isReviewDue() {		
        // A missing key reads as 0. Calls that read 0, 1 and 2 store 1, 2 and 3 and return false.
        // The next call reads 3, stores 0 and returns true.
        if (Graphics.preferences().getInteger("home_start_count") == 3) {
        	Graphics.preferences().putInteger("home_start_count", 0);
        	Graphics.preferences().flush();        	
        	return true;
        } else {
        	Graphics.preferences().putInteger("home_start_count", Graphics.preferences().getInteger("home_start_count") + 1);
        	Graphics.preferences().flush();
        	return false;
        }
	}

	private void layoutSprites() {
		stripSprite.setPosition(0, 1118);						
		// Centres the sprite horizontally on x 374.
		addFilesSprite.setPosition(374 - addFilesSprite.getWidth() / 2, 1045);
		// For the intro, the four small buttons start stacked behind play, the title starts above
		// the screen (y 1700), and the sound icons start off to the right (x 2000).
		// playIntroAnimation and playSpreadAnimation move them into place.
		if (animateIntro) {
			Tween.set(addFilesSprite, 3).target(0, 0).start(tweenManager);
			titleSprite.setPosition(37, 1700);
			rateUsSprite.setPosition(310, 370);
			shareSprite.setPosition(310, 370);																				
			moreGamesSprite.setPosition(310, 370);
			statsSprite.setPosition(310, 370);
			playSprite.setPosition(260, 320);
			soundOffSprite.setPosition(2000, 1073);
			soundOnSprite.setPosition(2000, 1073);
		} else {
			Tween.set(addFilesSprite, 3).target(1, 1).start(tweenManager);
			titleSprite.setPosition(37, 465);
			rateUsSprite.setPosition(198, 120);
			shareSprite.setPosition(53, 300);																				
			moreGamesSprite.setPosition(560, 300);
			statsSprite.setPosition(415, 120);
			playSprite.setPosition(260, 320);
			soundOffSprite.setPosition(655, 1045);
			soundOnSprite.setPosition(655, 1045);
			// The title first rotates to -5 over one second. Then, after a one-second delay, it
			// swings to 5 and back without end.
			Tween.to(titleSprite, 7, 1).target(-5).start(tweenManager);
			Tween.to(titleSprite, 7, 1).delay(1).target(5).repeatYoyo(-1, 0).start(tweenManager);
		}
	}
	
	/**
	 * Starts the intro. The title bounces down from y 1700 over three seconds. At 1.5 s the play
	 * sprite appears and bounces from (260, 640) down to (260, 320). When that tween completes,
	 * its callback shows the four small buttons and spreads them out.
	 */
	private void playIntroAnimation() {
		startTime = System.currentTimeMillis();
		hideSprites();
		Tween.to(titleSprite, 1, 3).target(37, 480).ease(Bounce.OUT).start(tweenManager);
		Tween.set(playSprite, 5).target(1).delay(1.5f).start(tweenManager);
		// Tween.from runs from the given values to the sprite's current position, which
		// layoutSprites set to (260, 320).
		Tween.from(playSprite, 1, 0.5f).target(260, 640).delay(1.5f).ease(Bounce.OUT).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				Tween.set(rateUsSprite, 5).target(1).start(tweenManager);
				Tween.set(moreGamesSprite, 5).target(1).start(tweenManager);
				Tween.set(shareSprite, 5).target(1).start(tweenManager);
				Tween.set(statsSprite, 5).target(1).start(tweenManager);
				playSpreadAnimation();
			}
			
		}).start(tweenManager);
	}

	private void playSpreadAnimation() {
		// All of these tweens start together and last one second. They move the four buttons out
		// from behind play to their final places and bring both sound icons in from x 2000.
		Timeline timeLine = Timeline.createParallel()
			.push(Tween.to(rateUsSprite, 1, 1).target(198, 130))
			.push(Tween.to(shareSprite, 1, 1).target(53, 300))
			.push(Tween.to(moreGamesSprite, 1, 1).target(560, 300))
			.push(Tween.to(statsSprite, 1, 1).target(415, 130))
			.push(Tween.to(rateUsSprite, 4, 1).target(720))
			.push(Tween.to(shareSprite, 4, 1).target(720))
			.push(Tween.to(moreGamesSprite, 4, 1).target(-720))
			.push(Tween.to(statsSprite, 4, 1).target(-720))
			.push(Tween.to(soundOffSprite, 1, 1).target(655, 1045).ease(Back.INOUT))
			.push(Tween.to(soundOnSprite, 1, 1).target(655, 1045).ease(Back.INOUT))			
			;
		timeLine.start(tweenManager);
		// The one-second delay matches the spread, so the file button changes only after the
		// buttons have settled.
		Tween.to(addFilesSprite, 3, 1).delay(1).target(1, 1).start(tweenManager);
		Tween.to(titleSprite, 7, 1).delay(1).target(-5).start(tweenManager);
		Tween.to(titleSprite, 7, 1).delay(1.5f).target(5).repeatYoyo(-1, 0).start(tweenManager);
	}
	
	/**
	 * Gives the five menu buttons a zero target before the intro; playIntroAnimation gives them 1
	 * again when they appear.
	 */
	private void hideSprites() {
		Tween.set(playSprite, 5).target(0).start(tweenManager);		
		Tween.set(rateUsSprite, 5).target(0).start(tweenManager);
		Tween.set(moreGamesSprite, 5).target(0).start(tweenManager);
		Tween.set(shareSprite, 5).target(0).start(tweenManager);				
		Tween.set(statsSprite, 5).target(0).start(tweenManager);					
	}

	@Override
	public void onClose() {
		if (screenType == ScreenType.SELECT_SCREEN) {
			Sounds.pauseMusic();			
		} else if (screenType == ScreenType.BLUETOOTH_HELP) {
			screenType = ScreenType.BLUETOOTH_OPTION;
			Gdx.input.setCatchBackKey(true);
			return;
		}
		screenType = ScreenType.HOME_SCREEN;
		statsVisible = false;		
	 	Gdx.input.setInputProcessor(previousInputProcessor);
	 	Gdx.input.setCatchBackKey(false);		
	}

	@Override
	public void onBluetooth() {
		setupBluetooth();		
	}

	@Override
	public void onMultiPlayer() {
		// Opens the name dialog in two-name mode and sends input to the stage until onClose
		// restores the saved processor.
		nameScreen.setSingleNameMode(false);		
		nameScreen.show(stage);							
		previousInputProcessor = Gdx.input.getInputProcessor();
		screenType = ScreenType.NAME_SCREEN;
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void onSinglePlayer() {
		System.out.println("HomeScreen.onSinglePlayer()");
		nameScreen.setSingleNameMode(true);
		nameScreen.setOnline(false);		
		nameScreen.show(stage);							
		previousInputProcessor = Gdx.input.getInputProcessor();
		screenType = ScreenType.NAME_SCREEN;
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void startGame(boolean confirmed, String player1Name, String player2Name, boolean online) {
		// onClose runs first, so input and screen state are reset before the screen is replaced.
		// Only offline games set reviewPending.
		onClose();		
		System.out.println("after close in startGame()");
		if (!online) {
			Sounds.pauseMusic();
			System.out.println("HomeScreen.startGame() after pauseMusic()");
			reviewPending = true;
			game.setScreen(new GameScreen(game, player1Name, player2Name, false, false, false));
		} else {
			game.setScreen(new OnlinePlayScreen(game, player1Name));
		}
		System.out.println("HomeScreen.startGame()");		
	}

	public void setupBluetooth() {
		((MainGame)game).setupBluetooth();		
	}

	@Override
	public void onJoinBluetooth() {
		System.out.println("HomeScreen.showDeviceSelectionScreen()");
		// A new device panel is built on each call.
		hosting = false;
		// A new device panel is built on each call. hosting stays false until onHostBluetooth sets
		// it.
		deviceSelectionScreen = new DeviceSelectionScreen(game);
		screenType = ScreenType.BLUETOOTH_SCREEN;
		Gdx.input.setCatchBackKey(true);		
	}

	@Override
	public void onScan() {
		((MainGame)game).startScan();		
	}

	@Override
	public void onPlayOnline() {		
		// The online name dialog opens only when a network is connected.
		if (((MainGame)game).isNetworkConnected(true, true)) {			
			nameScreen.setSingleNameMode(true);
			nameScreen.setOnline(true);
			nameScreen.show(stage);
			previousInputProcessor = Gdx.input.getInputProcessor();
			screenType = ScreenType.NAME_SCREEN;
			Gdx.input.setInputProcessor(stage);
		}
	}		

	/**
	 * Catching the back key keeps Back inside the app, where the stage or input handler can route
	 * it to onClose.
	 */
	public void showBluetoothOptions() {		
		screenType = ScreenType.BLUETOOTH_OPTION;
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void onHostBluetooth() {		
		((MainGame)game).listenForPeer();
		screenType = ScreenType.WAITING;		
		// startBluetoothGame later passes this flag to GameScreen.
		hosting = true;
	}
	
	/**
	 * Reached only from render once startPending is set. It resets home state, pauses music and
	 * marks a review as pending, as the offline path of startGame does.
	 */
	private void startBluetoothGame() {
		onClose();
		Sounds.pauseMusic();
		reviewPending = true;
		GameScreen gameScreen = new GameScreen(game, "Player 1", "Player 2", true, hosting, false);																					
		game.setScreen(gameScreen);
	}

	public void setStartPending(boolean startPending) {
		this.startPending = startPending;
	}

	@Override
	public void onCancelWait() {		
		((MainGame)game).stopChatService();
	}

	public void showStatsDialog() {
		// A fresh dialog is built on each call. Input goes to its stage until onClose hides it and
		// restores the saved processor.
		statsDialog = new StatsDialog(this);
	 	statsVisible = true;	 	
	 	Gdx.input.setInputProcessor(statsDialog.stage);
	 	Gdx.input.setCatchBackKey(true);
	}

	public void showBluetoothHelp() {
		// When the "show_btw_help" preference is true, the help panel is skipped and the options
		// panel opens directly.
		if (Graphics.preferences().getBoolean("show_btw_help")) {
			showBluetoothOptions();
		} else {
			screenType = ScreenType.BLUETOOTH_HELP;
			Gdx.input.setCatchBackKey(true);
		}
	}
}
