/*
 * Reads the device's manufacturer and brand once, when the class loads, to fix which store links
 * are used, and decodes bitmap images from the assets folder for banners.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.InputStream;

/**
 * Tells the store the app runs under and loads banner images from the assets.
 */
public class MarketLauncher {

	/** Android's store links (market://) unless the device is a BlackBerry. */
	public static boolean isAndroid = !detectBlackBerry();

	/**
	 * Case-insensitive match on either Build field; a null field simply fails the check.
	 */
	public static boolean detectBlackBerry() {
		return "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER) || "BlackBerry".equalsIgnoreCase(Build.BRAND);
	}

	/** The image assets/folder/name, or null when it can't be read. */
	public static Drawable loadDrawable(Resources resources, String folder, String name) {
		try {
			InputStream in = resources.getAssets().open(folder + File.separator + name);
			try {
				return new BitmapDrawable(resources, in);
			} finally {
				// Closed in finally so the stream is released whether or not decoding throws.
				in.close();
			}
		} catch (Exception e) {
			DebugLog.logError(e.toString());
			return null;
		}
	}
}
