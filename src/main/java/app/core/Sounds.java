/*
 * Holds five static libGDX sounds loaded by initSounds(), one used as looping menu music whose
 * play id is kept in musicId. Every play path reads the sound_on preference at call time, and
 * every method skips null sounds, so calls made before initSounds() do nothing.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * The game's sounds. Nothing plays while sound is off; the choice is kept in the preferences.
 */
public class Sounds {

	private static Sound click, win, lose, draw, music;
	/**
	 * -1 means no music loop is known to be playing; pauseMusic() then does nothing.
	 */
	private static long musicId = -1;

	/** Loads the sounds and starts the menu music. */
	public static void initSounds() {
		click = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
		win = Gdx.audio.newSound(Gdx.files.internal("sounds/win.wav"));
		lose = Gdx.audio.newSound(Gdx.files.internal("sounds/lose.wav"));
		draw = Gdx.audio.newSound(Gdx.files.internal("sounds/draw.wav"));
		music = Gdx.audio.newSound(Gdx.files.internal("sounds/music.wav"));
		playMusic();
	}

	public static boolean isSoundEnabled() {
		// A missing key counts as on, so a fresh install has sound.
		return Graphics.preferences().getBoolean("sound_on", true);
	}

	public static void setSoundEnabled(boolean enabled) {
		Graphics.preferences().putBoolean("sound_on", enabled);
		// Flushed at once so the choice survives a restart; sounds already playing keep going.
		Graphics.preferences().flush();
	}

	private static void play(Sound sound) {
		if (sound != null && isSoundEnabled()) {
			sound.play();
		}
	}

	public static void playClick() {
		play(click);
	}

	public static void playWin() {
		play(win);
	}

	public static void playLose() {
		play(lose);
	}

	public static void playDraw() {
		play(draw);
	}

	/** A sub-board ended without a line. */
	public static void onBoardDraw() {
		play(draw);
	}

	public static void playMusic() {
		if (music != null && isSoundEnabled()) {
			// Stopping first keeps a second call from layering another loop over the first.
			music.stop();
			musicId = music.loop();
		}
	}

	public static void stopMusic() {
		if (music != null) {
			music.stop();
		}
		musicId = -1;
	}

	/** Pauses the menu music when a game starts or the game choice closes. */
	public static void pauseMusic() {
		if (music != null && musicId != -1) {
			music.pause(musicId);
		}
	}

	public static void stopSounds() {
		for (Sound sound : new Sound[] { click, win, lose, draw, music }) {
			if (sound != null) {
				sound.stop();
			}
		}
		musicId = -1;
	}
}
