/*
 * Sets up the shared batch, cameras and shape renderer in create() and hands off to
 * AssetLoadingScreen, which later fills the atlas and font fields here. Each frame clears the
 * screen and wraps the active screen's render in one batch begin/end on the UI camera. Bluetooth
 * and network events arrive from the activity and are posted to the GL thread with postRunnable
 * before they touch a screen. Outgoing requests go through ActivityCallbacks, so init() must run
 * before any of them.
 */
package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import java.util.Set;

/**
 * The libGDX game. It owns the loaded atlases and fonts, and hands every request that needs
 * Android to the activity through ActivityCallbacks.
 */
public class MainGame extends Game {

	public TextureAtlas homeAtlas;
	public TextureAtlas gameAtlas;
	public TextureAtlas gameOverAtlas;
	public TextureAtlas btwAtlas;
	public BitmapFont largeFont;
	public BitmapFont mediumFont;
	public BitmapFont boldFont;
	public BitmapFont boldLargeFont;
	/**
	 * Assigned by AssetLoadingScreen after the home screen is set, replacing the handler that
	 * screen installed.
	 */
	public InputHandler inputHandler;
	/** Set before leaving for a store page; Main.onResume shows the interstitial. */
	public boolean showAdOnResume;
	/** Raised for each discovered device, cleared by DeviceSelectionScreen once listed. */
	public boolean deviceFound;

	private ActivityCallbacks callbacks;
	/**
	 * Written by onDeviceFound; deviceFound tells readers a new value is waiting.
	 */
	private BluetoothDevice foundDevice;

	public void init(ActivityCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public void create() {
		Graphics.batch = new SpriteBatch();
		Graphics.camera = new OrthographicCamera();
		// Both cameras cover the 768×1280 virtual area with y pointing up.
		Graphics.camera.setToOrtho(false, Graphics.screenWidth, Graphics.screenHeight);
		Graphics.uiCamera = new OrthographicCamera();
		Graphics.uiCamera.setToOrtho(false, Graphics.screenWidth, Graphics.screenHeight);
		Graphics.viewport = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Graphics.shapeRenderer = new ShapeRenderer();
		setScreen(new AssetLoadingScreen(this));
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Every screen's render runs between this begin and end on the UI camera's projection.
		// Drawing code inside a screen must not begin the shared batch again, since
		// SpriteBatch.begin throws while already drawing.
		Graphics.batch.setProjectionMatrix(Graphics.uiCamera.combined);
		Graphics.batch.begin();
		super.render();
		Graphics.batch.end();
	}

	@Override
	public void resize(int width, int height) {
		// The viewport follows the real window size while the cameras keep the virtual size.
		Graphics.viewport.set(0, 0, width, height);
		super.resize(width, height);
	}

	/** Builds what needs the loaded atlases: the cell sprites and the skin's window style. */
	public void onAtlasesLoaded() {
		Graphics.zeroSprite = Graphics.createSprite(gameAtlas, "zero");
		Graphics.crossSprite = Graphics.createSprite(gameAtlas, "cross");
		Graphics.emptySprite = Graphics.createSprite(gameAtlas, "empty");
		Graphics.skin.add("default", Graphics.windowStyle);
	}

	public Context getContext() {
		return callbacks.getContext();
	}

	/**
	 * Works only while the callbacks' context is an Activity; otherwise the cast throws.
	 */
	public Activity getActivity() {
		return (Activity) callbacks.getContext();
	}

	public void share() {
		callbacks.shareGame();
	}

	public void openRateUs() {
		callbacks.rateApp();
	}

	public void showMoreGames() {
		callbacks.showDeveloperPage();
	}

	public void showFirstTimeHelp() {
		callbacks.showThankDialog();
	}

	public void showReviewPrompt() {
		callbacks.showReviewDialog();
	}

	/** The "Via Bluetooth" choice: the activity sets Bluetooth up, then calls onBluetoothReady. */
	public void setupBluetooth() {
		callbacks.setupBluetooth(false);
	}

	/**
	 * The activity may call this from another thread, so the screen check waits for the next frame
	 * on the GL thread. If the home screen is no longer shown by then, the help is not shown.
	 */
	public void onBluetoothReady() {
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (getScreen() instanceof HomeScreen) {
					((HomeScreen) getScreen()).showBluetoothHelp();
				}
			}
		});
	}

	/** The host listens for the peer. */
	public void listenForPeer() {
		callbacks.ensureChatService();
	}

	public void stopChatService() {
		callbacks.stopChatService();
	}

	public void endGame() {
		callbacks.stopChatService();
	}

	public void startScan() {
		callbacks.scanForDevices(true);
	}

	public boolean isScanning() {
		return callbacks.isDiscovering();
	}

	public Set<BluetoothDevice> getPairedDevices() {
		return callbacks.getBondedDevices();
	}

	public void connectToDevice(String address) {
		callbacks.connectToDevice(address);
	}

	/**
	 * Only the latest device is kept; two devices found between frames leave just the second one.
	 */
	public void onDeviceFound(BluetoothDevice device) {
		foundDevice = device;
		deviceFound = true;
	}

	public BluetoothDevice getFoundDevice() {
		return foundDevice;
	}

	/** The peer is connected: the home screen starts the Bluetooth game on its next frame. */
	public void onConnected(String deviceName) {
		// Posted for the same reason as onBluetoothReady; a connection arriving while another
		// screen is up starts no game.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (getScreen() instanceof HomeScreen) {
					((HomeScreen) getScreen()).setStartPending(true);
				}
			}
		});
	}

	/** A message from the Bluetooth peer: a move or "reset". */
	public void onMessage(final String text) {
		// A message arriving while the game screen is not showing is dropped.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if (getScreen() instanceof GameScreen) {
					((GameScreen) getScreen()).applyMove(text);
				}
			}
		});
	}

	public void sendMessage(String text) {
		callbacks.sendMessage(text);
	}

	public void showNetworkLostDialog() {
		callbacks.showNetworkLostDialog();
	}

	/**
	 * True when a network is connected. showMessage says so in a toast when none is; watch has
	 * the activity report later network changes.
	 */
	public boolean isNetworkConnected(boolean showMessage, boolean watch) {
		// The receiver is registered on every call with watch set, before the check runs.
		if (watch) {
			callbacks.registerConnectivityReceiver();
		}
		ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any connected network counts, e.g. Wi-Fi down but mobile data up returns true.
		for (NetworkInfo net : manager.getAllNetworkInfo()) {
			if (net.isConnected()) {
				return true;
			}
		}
		if (showMessage) {
			Graphics.showToast(getActivity(), "No network connection");
		}
		return false;
	}
}
