/*
 * Runs one match on a UltimateBoard: it draws the board and HUD and sends touches, peer messages
 * and reset requests to a GameController. The constructor creates the board and the controller and
 * registers each as the other's listener, then builds the players and the confirmation, game-over
 * and waiting panels. show() must run before render() or onTurnChanged(), because it creates every
 * sprite they use. Each frame, render() draws the board, names and scores, then hands off to the
 * game-over panel or the controller, and finally draws any open overlays. replay() starts a zoom
 * "flip" animation, and the board is reset at the animation's peak.
 */
package app.core;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;

/**
 * The constructor registers this screen as the controller's listener, and onTurnChanged,
 * onGameOver, drawStatus and sendToPeer are the GameListener callbacks it receives.
 */
public class GameScreen implements Screen, GameListener {
	/**
	 * Copied from the constructor's online flag. render() combines it with networkConnected to
	 * decide whether to show the network-lost dialog.
	 */
	public boolean remoteOpponent;
	private BitmapFont font;
	private BitmapFont scoreFont;
	public Game game;
	public boolean menuOpen;
	private Sprite background;
	private Sprite topStrip;

	private UltimateBoard model;
	public GameController controller;
	private Sprite onSprite;
	private Sprite offSprite;
	private Sprite ticSprite;
	private Sprite tacSprite;
	private Sprite scorePanelLeft;
	private Sprite scorePanelRight;
	private Sprite stripSprite;

	Player player1;

	Player player2;
	public boolean networkConnected;
	public ConfirmationScreen cnfPanel;
	public GameOverScreen gameOverPanel;

	private Sprite loadingSprite;
	public WaitingForResponseScreen waitingScreen;
	public boolean waitingForResponse;

	public GameScreen(Game game, String player1name, String player2name,
			boolean bluetooth, boolean host, boolean online) {
		System.out.println("GameScreen.GameScreen() on top");
		System.gc();
		this.game = game;
		this.remoteOpponent = online;
		System.out.println("before model creation");
		model = new UltimateBoard(game);
		System.out.println("after model creation");

		controller = new GameController(game, bluetooth, host);
		System.out.println("after controller creation");

		controller.setBoard(model);

		model.setListener(controller);

		player1 = new Player(CellMark.CROSS, true);
		if (player1name == null || player1name.length() == 0) {
			player1.setName("Player 1");
		} else {
			player1.setName(player1name);
		}
		// player2 is created only when not online and player2name is non-null, so otherwise
		// setPlayers receives null. The online branch below names controller.player2 instead of
		// this field.
		if (player2name != null && player2name.length() == 0 && !online) {
			player2 = new Player(CellMark.ZERO, false);
			player2.setName("Player 2");
		} else if (player2name != null && !online) {
			player2 = new Player(CellMark.ZERO, false);
			player2.setName(player2name);
		}

		controller.setPlayers(player1, player2);
		if (online) {
			controller.player2.setName(player2name);
			controller.singlePlayer = false;
			controller.online = true;
			// Network state is sampled once here and never refreshed by this class.
			networkConnected = ((MainGame) game).isNetworkConnected(false, true);
		}
		System.out.println("after player initialization");

		cnfPanel = new ConfirmationScreen(game, online, bluetooth);
		System.out.println("after cnf");

		gameOverPanel = new GameOverScreen(game);
		System.out.println("after cnf and gameover creation");

		if (online) {
			controller.startOnline();
			waitingScreen = new WaitingForResponseScreen(this,
					controller.player2Name());
			waitingForResponse = true;
		}
		controller.setListener(this);
		System.out.println("before tween register");

		// Lets the tween engine animate Sprite properties through SpriteTweenAccessor.
		Tween.registerAccessor(Sprite.class, new SpriteTweenAccessor());
		
		System.out.println("GameScreen.enclosing_method()");
	}

	/**
	 * The value is static, so it is shared by every GameScreen. Its sign flips at the zoom peak
	 * and again at the end, so each completed flip leaves it positive. Starting from 1.0, adding
	 * 0.05 reaches 1.8 after about 16 frames.
	 */
	private static float zoomStep = 0.05f;

	@Override
	public void render(float delta) {
		background.draw(Graphics.batch);

		// While flipping, zoom out to the peak, reset there, then zoom back in
		if (flipping) {
			Graphics.camera.zoom += zoomStep;
			Graphics.camera.update();
			
			
			// Reversing the step at the peak means requestReset runs only once per flip. On the
			// way back, once zoom drops below 1.0 it is clamped to exactly 1.0 and the step is
			// made positive again.
			if (Graphics.camera.zoom >= 1.8f) {
				zoomStep *= -1;
				requestReset();
				
			} else if (Graphics.camera.zoom < 1.0f) {
				flipping = false;
				Graphics.camera.zoom = 1.0f;
				Graphics.camera.update();
				zoomStep *= -1;
			}
		}
		model.draw();

		ticSprite.draw(Graphics.batch);
		tacSprite.draw(Graphics.batch);

		offSprite.draw(Graphics.batch);
		onSprite.draw(Graphics.batch);
		scorePanelLeft.draw(Graphics.batch);
		scorePanelRight.draw(Graphics.batch);
		stripSprite.draw(Graphics.batch);

		// Names use fixed positions, but each score is centred on x=225 or x=515 by subtracting
		// half its glyph width. For example, a width of 40 draws at x=205.
		font.draw(Graphics.batch, controller.player1Name(), 130, 320);
		font.draw(Graphics.batch, controller.player2Name(), 450, 320);
		scoreFont
				.draw(Graphics.batch, controller.player1Score() + "",
						(225.0f - new GlyphLayout(scoreFont, 
								controller.player1Score() + "").width / 2), 195);
		scoreFont
				.draw(Graphics.batch, controller.player2Score() + "",
						(515.0f - new GlyphLayout(scoreFont, 
								controller.player2Score() + "").width / 2), 195);
		// The controller renders only while the game is not over. The waiting and confirmation
		// overlays are drawn afterwards so they appear on top.
		if (controller.gameOver) {
			gameOverPanel.render();
		} else {
			controller.render();
		}
		if (waitingForResponse) {
			waitingScreen.render();
		}
		if(menuOpen){
			cnfPanel.render();			
		}

		// networkLostShown makes showNetworkLostDialog run once per screen, not on every frame.
		if(remoteOpponent && !networkConnected && !networkLostShown){
			networkLostShown = true;
			((MainGame)game).showNetworkLostDialog();
		}
		
	}
	private boolean networkLostShown;

	@Override
	public void resize(int width, int height) {
		System.out.println("GameScreen.resize()");
	}

	@Override
	public void show() {
		// Sprites are loaded from the game atlas here, not in the constructor, so they exist only
		// once the screen is shown.
		font = ((MainGame) game).boldFont;
		scoreFont = Graphics.bitmapFont;
		TextureAtlas atlas = ((MainGame) game).gameAtlas;
		background = Graphics.createSprite(atlas, "gameplay_bg");
		topStrip = Graphics.createSprite(atlas, "strip");
		stripSprite = Graphics.createSprite(atlas, "strip");
		onSprite = Graphics.createSprite(atlas, "on");
		offSprite = Graphics.createSprite(atlas, "off");
		ticSprite = Graphics.createSprite(atlas, "tic");
		tacSprite = Graphics.createSprite(atlas, "tac");
		scorePanelLeft = Graphics.createSprite(atlas, "score_panel");
		scorePanelRight = Graphics.createSprite(atlas, "score_panel");

		topStrip.setPosition(20, 1220);
		ticSprite.setPosition(10, 235);
		tacSprite.setPosition(650, 235);

		offSprite.setPosition(-2, 115);
		onSprite.setPosition(650, 115);

		stripSprite.setPosition(20, 360);

		loadingSprite = Graphics.createSprite(
				((MainGame) game).gameAtlas, "loading");
		loadingSprite.setPosition(700, 390);
		loadingSprite.setSize(40, 40);
		// Putting the origin at the centre of the 40x40 sprite makes rotate() spin it in place.
		loadingSprite.setOrigin(20, 20);
		scorePanelLeft.setPosition(120, 115);
		scorePanelRight.setPosition(410, 115);
		Gdx.input.setCatchBackKey(true);
		// show() places off at x=-2 and on at x=650, and this swap exchanges them, giving on=-2
		// and off=650. That is the same layout resetBoard sets.
		this.onTurnChanged();
		System.out.println("GameScreen.show()");
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		System.out.println("GameScreen.pause()");
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

	public void touch(float x, float y) {
		controller.touch(x, y);
	}

	@Override
	public void onTurnChanged() {
		// Swap the positions of the on and off indicators
		Rectangle onBounds = onSprite.getBoundingRectangle();
		Rectangle offBounds = offSprite.getBoundingRectangle();
		onSprite.setBounds(offBounds.x, offBounds.y, onBounds.width,
				onBounds.height);
		offSprite.setBounds(onBounds.x, onBounds.y, offBounds.width,
				offBounds.height);
	}

	public void goHome(boolean confirm) {
		// Without confirm it leaves for the home screen at once. With confirm it only opens the
		// confirmation panel, and not at all while waiting for a response.
		if (!confirm) {
			// In a Bluetooth game the session is ended as well as the screen being changed.
			Sounds.stopMusic();
			game.setScreen(new HomeScreen(game, false));
			if(this.controller.bluetooth){
				((MainGame)game).endGame();
			}
		} else if(!waitingForResponse){
			menuOpen = true;
		}
		System.out.println("GameScreen.goHome()");
	}

	/**
	 * Only the flip starts here. The actual reset happens in render() when the zoom reaches its
	 * peak.
	 */
	public void replay() {
		this.menuOpen = false;
		this.flipBoard();
	}

	/**
	 * During a Bluetooth game a reset is allowed only when it is our turn with the board over, or
	 * the opponent's turn with our player ready. Otherwise a toast is shown and the board stays as
	 * it is.
	 */
	private void requestReset() {
		if (controller.bluetooth
				&& ((controller.playsFirst && controller.board.isGameOver()) || (controller.playsSecond && controller.ownPlayer
						.isReady()))) {
			this.sendToPeer("reset");
		} else if (controller.bluetooth) {
			Graphics
					.showToast(((MainGame) game).getActivity(),
							"Sorry unable to reset. Ask another player");
			return;
		}
		// Outside Bluetooth there is no check, so the board is always reset. After a Bluetooth
		// reset this side plays first, and applyMove makes the receiving side play second.
		resetBoard();
		if(controller.bluetooth){
			controller.playsFirst = true;
			controller.playsSecond = false;
		}
	}

	private void resetBoard() {
		// A new board replaces the old one and is wired exactly as in the constructor. Both
		// players' scores go back to zero, and with no local player2 the controller's newGame is
		// called instead.
		model = new UltimateBoard(game);
		controller.setBoard(model);
		model.setListener(controller);
		controller.gameOver = false;

		player1.reset(true);
		player1.setScore(0);
		if (player2 != null) {
			player2.reset(false);
			player2.setScore(0);
		}else {
			controller.newGame();
		}


		onSprite.setPosition(-2, 115);
		offSprite.setPosition(650, 115);
	}

	@Override
	public void onGameOver() {
		// When this Bluetooth side plays second, the two scores are passed to the panel in swapped
		// order.
		if(controller.bluetooth && controller.playsSecond){
		gameOverPanel.setResult(controller.player2Score(),controller.player1Score(),controller.singlePlayer,controller.multiplayer, controller.online, controller.bluetooth);
		} else {
			gameOverPanel.setResult(controller.player1Score(),controller.player2Score(),controller.singlePlayer,controller.multiplayer, controller.online, controller.bluetooth);
		}
	}

	@Override
	public void drawStatus() {
		// When board.isGameOver() is true the message names player1; otherwise it names player2,
		// but only if player2 exists or the own player is ready. If neither condition holds
		// nothing is drawn. "Your turn" is centred on x=384, and waiting messages start at x=50.
		if (controller.board.isGameOver()) {
			if (controller.multiplayer || controller.online) {
				if (!controller.bluetooth) {
					font.draw(Graphics.batch, controller.player1Name()
							+ "'s turn", (384.0f - new GlyphLayout(font, 
							controller.player1Name() + "'s turn").width / 2),
							420);
				} else if (controller.bluetooth) {
					if (controller.playsFirst) {
						font.draw(
								Graphics.batch,
								"Your turn",
								(384.0f - new GlyphLayout(font, "Your turn").width / 2),
								420);
					} else {
						font.draw(Graphics.batch, "Waiting for "
								+ controller.player1Name() + "'s move", 50, 420);
					}
				}
			} else {
				font.draw(Graphics.batch, "Waiting for "
						+ controller.player1Name() + "'s move", 50, 420);
				// The spinner appears only in the branches that show a waiting message, and in the
				// Bluetooth "Your turn" case after the else-if.
				drawLoading();
			}
		} else if (controller.player2 != null || controller.ownPlayer.isReady()) {
			if (!controller.bluetooth) {
				font.draw(Graphics.batch, "Waiting for "
						+ controller.player2Name() + "'s move", 50, 420);
			} else if (controller.bluetooth) {
				if (controller.playsSecond && controller.ownPlayer.isReady()) {
					font.draw(
							Graphics.batch,
							"Your turn",
							(384.0f - new GlyphLayout(font, "Your turn").width / 2),
							420);
				} else {
					font.draw(Graphics.batch, "Waiting for "
							+ controller.player2Name() + "'s move", 50, 420);
				}
			}
			drawLoading();
		}
	}

	private void drawLoading() {
		loadingSprite.draw(Graphics.batch);
		// Each call turns the spinner one more degree, so it rotates one degree per frame in which
		// it is drawn.
		loadingSprite.rotate(-1);
	}

	public void cancelMenu() {
		this.menuOpen = false;
	}

	@Override
	public void sendToPeer(String message) {
		((MainGame) game).sendMessage(message);
		System.out.println(message);
	}

	public void applyMove(String move) {
		int c = 0;
		// A move is a four-digit number, one digit per coordinate; anything else may be "reset"
		try {
			// Example: "2104" gives c=2104, g=21 and k=4, so playMove(2,1,0,4) is called. A
			// leading zero still works: "0312" gives 312, g=3 and k=12, so playMove(0,3,1,2).
			c = Integer.parseInt(move);
			int g = c / 100;
			int k = c % 100;
			controller.playMove(g / 10, g % 10, k / 10, k % 10);
		} catch (Exception e) {
			if (move.trim().equals("reset")) {
				resetBoard();
				if(controller.bluetooth){
					// The side receiving a reset plays second, which mirrors requestReset making
					// the sending side play first.
					controller.playsFirst = false;
					controller.playsSecond = true;
				}
				Graphics.showToast(((MainGame) game).getActivity(),
						"reseting game");
			}
		}
	}
	public boolean isBluetooth() {
		return controller.bluetooth;
	}
	
	/**
	 * Returns false if it is called before a controller exists.
	 */
	public boolean isGameOver(){
		if(controller != null){
			return controller.gameOver;
		}
		return false;
	}

	public void openOnlinePlayScreen() {
		game.setScreen(new OnlinePlayScreen(game, controller.player1Name()));
	}

	/**
	 * Set by flipBoard and cleared by render() once the zoom falls back below 1.0.
	 */
	private boolean flipping;
	public void flipBoard() {
		System.out.println("GameScreen.flipBoard()");
		this.flipping = true;
	}
}
