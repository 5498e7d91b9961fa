/*
 * Static slot for the current activity and its resumed flag, which the activity updates, plus
 * helpers that use the activity to lift the banner view and read the screen width.
 */
package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the running activity for the ad classes, which are static.
 */
public class ActivityHolder {

	/**
	 * setActivity must have run before attach() or getScreenWidth(), both of which dereference
	 * this directly.
	 */
	public static Activity activity;
	public static boolean resumed;

	public static void setActivity(Activity activity) {
		ActivityHolder.activity = activity;
	}

	public static void onResumed() {
		resumed = true;
	}

	public static void onPaused() {
		resumed = false;
	}

	/** Brings the banner, once BannerAdManager has added it, in front of the game view. */
	public static void attach() {
		// The banner is a view, so it is only touched on the UI thread; this call just queues the
		// work and returns.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				View banner = BannerAdManager.getBanner();
				if (banner != null) {
					banner.bringToFront();
				}
			}
		});
	}

	/** The screen's width in pixels. */
	public static int getScreenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
