/*
 * Drives the start-up load. show() queues the atlases and bitmap font in the shared AssetManager
 * and builds the TrueType fonts straight away. After that, each render() polls the manager once
 * the base loading screen is finished. When everything has loaded, the atlases and fonts go onto
 * MainGame and Graphics, the skin, window style, sounds and banner are set up, and the home screen
 * takes over. The order matters: Graphics.font must exist before the window style is built, and
 * the skin before MainGame.onAtlasesLoaded adds that style to it.
 */
package app.core;

import android.view.Gravity;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.bridelio.tictactoe.R;

/**
 * Queues atlases and the bitmap font in show() and builds the TrueType fonts there. Once the base
 * screen reports finished and every queued asset has loaded, it wires the assets into MainGame and
 * opens the home screen.
 */
public class AssetLoadingScreen extends LoadingScreen {

	/**
	 * Stored as Game but cast to MainGame at every use, so this screen only works when given a
	 * MainGame.
	 */
	private Game game;

	public AssetLoadingScreen(Game game) {
		this.game = game;
	}

	/**
	 * The atlases and bitmap font load later, as render() keeps polling. The TrueType fonts are
	 * generated synchronously, blocking this call until all five exist.
	 */
	private void queueAssets() {
		// load() only queues. The assets are fetched with get() after assetManager().update()
		// reports completion.
		Graphics.assetManager().load("graphics/homegraphics.atlas", TextureAtlas.class);
		Graphics.assetManager().load("graphics/statsgraphics.atlas", TextureAtlas.class);
		Graphics.assetManager().load("graphics/gamegraphics.atlas", TextureAtlas.class);
		Graphics.assetManager().load("graphics/btwgraphics.atlas", TextureAtlas.class);
		Graphics.assetManager().load("graphics/gameovergraphics.atlas", TextureAtlas.class);
		Graphics.assetManager().load("font/font.fnt", BitmapFont.class);
		((MainGame)game).largeFont = Graphics.createFont(Gdx.files.internal("font/LoveIsComplicatedAgain.ttf"), 75);
		((MainGame)game).mediumFont = Graphics.createFont(Gdx.files.internal("font/LoveIsComplicatedAgain.ttf"), 55);
		((MainGame)game).boldFont = Graphics.createFont(Gdx.files.internal("font/LoveIsComplicatedAgainBold.ttf"), 50);
		((MainGame)game).boldLargeFont = Graphics.createFont(Gdx.files.internal("font/LoveIsComplicatedAgainBold.ttf"), 65);
		// Unlike the other four fonts, this one is kept in Graphics and not on MainGame, and it
		// gets no linear filter.
		Graphics.titleFont = Graphics.createFont(Gdx.files.internal("font/LoveIsComplicatedAgainBold.ttf"), 45);
		((MainGame)game).boldFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		((MainGame)game).boldLargeFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		((MainGame)game).mediumFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		((MainGame)game).largeFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// This must come before the HomeScreen constructor, which sets this font's color, and
		// before the window style built from it.
		Graphics.font = ((MainGame)game).mediumFont;
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// update() is only polled after the base screen is finished. It returns true once
		// everything queued has loaded, and the screen switch inside means the wiring step runs
		// once.
		if (finished && Graphics.assetManager().update()) {
			onAssetsLoaded();
		}		
	}

	/**
	 * Runs only after the manager has reported every queued asset loaded. Calling get() for a path
	 * that is not yet loaded makes libGDX throw, so this cannot move earlier.
	 */
	private void onAssetsLoaded() {
		MainGame mainGame = ((MainGame)game);
		mainGame.homeAtlas = Graphics.assetManager().get("graphics/homegraphics.atlas", TextureAtlas.class);
		mainGame.gameAtlas = Graphics.assetManager().get("graphics/gamegraphics.atlas", TextureAtlas.class);
		mainGame.gameOverAtlas = Graphics.assetManager().get("graphics/gameovergraphics.atlas", TextureAtlas.class);
		mainGame.btwAtlas = Graphics.assetManager().get("graphics/btwgraphics.atlas", TextureAtlas.class);
		// The skin wraps the home atlas, which must contain a "transparent" region for the window
		// background.
		Graphics.skin = new Skin(mainGame.homeAtlas);
		// The window title text is drawn in the medium font set by queueAssets, in white, over the
		// skin's transparent drawable.
		Graphics.windowStyle = new Window.WindowStyle(Graphics.font, Color.WHITE, Graphics.skin.getDrawable("transparent"));
		Graphics.bitmapFont = Graphics.assetManager().get("font/font.fnt", BitmapFont.class);
		// Sounds start only after the atlases are in place, just before the sprites are cut from
		// gameAtlas.
		Sounds.initSounds();
		// Reads gameAtlas, Graphics.skin and Graphics.windowStyle, so all three must be assigned
		// above this line.
		mainGame.onAtlasesLoaded();		
		// A 320×45 banner is placed at the bottom centre.
		BannerAdManager.showBanner(mainGame.getContext().getString(R.string.mmsdk_banner_id), 320, 45, 0, 0, 0, 0, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Banner placement and fronting both run on the UI thread; the ad request follows once the
		// view is in place.
		ActivityHolder.attach();
		BannerAdManager.requestAd();
		// The true argument plays the intro animation. The home screen's show() runs here and
		// installs its own InputHandler.
		game.setScreen(new HomeScreen(game, true));
		// Created after setScreen so that the home screen's show() has already run before this
		// handler replaces its own.
		mainGame.inputHandler = new InputHandler(game);
		// This replaces the handler the home screen just installed. The home screen's onClose
		// later restores the one it saved.
		Gdx.input.setInputProcessor(mainGame.inputHandler);
		System.out.println("LoadingScreen.render()");
	}

	/**
	 * Empty, and it does not call the base screen's resize, so this screen ignores size changes.
	 */
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		super.show();
		queueAssets();
	}

	/**
	 * The remaining lifecycle overrides only delegate to LoadingScreen.
	 */
	@Override
	public void hide() {
		super.hide();		
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
