/*
 * Static holder for the drawing objects every screen shares, plus Android helpers for toasts,
 * sharing, store links, build flags and a daily reminder. Fields are filled once during start-up
 * on the GL thread. The helpers that touch views post their work to the UI thread. init(context)
 * must run before isProd or isTest, which read the stored context.
 */
package app.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Shared drawing state and small Android helpers. MainGame.create() fills the batch, cameras and
 * shape renderer; AssetLoadingScreen fills the fonts and the skin.
 */
public class Graphics {

	/**
	 * Virtual resolution that both cameras are set to; drawing uses these units, not device
	 * pixels.
	 */
	public static final int screenWidth = 768;
	public static final int screenHeight = 1280;

	public static SpriteBatch batch;
	/** The board camera, zoomed by GameScreen's flip. */
	public static OrthographicCamera camera;
	/** Never zoomed. */
	public static OrthographicCamera uiCamera;
	/**
	 * Real window size in pixels, kept current by MainGame.resize.
	 */
	public static Rectangle viewport;
	public static ShapeRenderer shapeRenderer;

	public static BitmapFont font;
	public static BitmapFont titleFont;
	public static BitmapFont bitmapFont;
	public static Skin skin;
	public static Window.WindowStyle windowStyle;
	public static Sprite zeroSprite;
	public static Sprite crossSprite;
	public static Sprite emptySprite;

	private static Context context;
	private static AssetManager assetManager;
	private static Preferences preferences;

	public static void init(Context context) {
		Graphics.context = context;
	}

	public static Sprite createSprite(TextureAtlas atlas, String name) {
		return atlas.createSprite(name);
	}

	/**
	 * Rasterises the TrueType file at the given pixel size into a new BitmapFont. The generator is
	 * disposed at once, and the returned font belongs to the caller.
	 */
	public static BitmapFont createFont(FileHandle file, int size) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	/**
	 * Created on first use and kept for the whole run, so every screen shares the same loaded
	 * assets.
	 */
	public static AssetManager assetManager() {
		if (assetManager == null) {
			assetManager = new AssetManager();
		}
		return assetManager;
	}

	/** One instance, so that a put and a later flush() reach the same editor. */
	public static Preferences preferences() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences("game.prefs");
		}
		return preferences;
	}

	/**
	 * A build counts as production when the manifest's debuggable flag is clear.
	 */
	public static boolean isProd() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	public static boolean isTest() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_TEST_ONLY) != 0;
	}

	public static void log(Context context, String message) {
		Log.d(context.getPackageName(), message);
	}

	public static void showToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void shareText(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new ShareDialog(activity, text).show();
			}
		});
	}

	/** Store 0 is the Play Store. */
	public static void openStoreLink(Context context, int store, String packageName) {
		// The package name is appended as is, while openPage URL-encodes the publisher.
		openUri(context, "market://details?id=" + packageName);
	}

	public static void openPage(Context context, int store, String publisher) {
		openUri(context, "market://search?q=pub:" + Uri.encode(publisher));
	}

	/**
	 * NEW_TASK lets this start from a non-activity context. If no installed app handles market:
	 * links, startActivity throws ActivityNotFoundException.
	 */
	private static void openUri(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Has AlarmManager start the service again a day from now. */
	public static void scheduleReminder(Context context, Class<?> service) {
		// The same request code and intent with FLAG_UPDATE_CURRENT mean a repeat call replaces
		// the earlier alarm instead of adding a second one. RTC does not wake the device, so a due
		// alarm fires when it next wakes.
		PendingIntent pending = PendingIntent.getService(context, 0, new Intent(context, service),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pending);
	}
}
