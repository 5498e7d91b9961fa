/*
 * Thin wrappers over android.util.Log that write under one fixed tag, errors at error level and
 * opened links at debug level.
 */
package app.core;

import android.util.Log;

public class DebugLog {

	private static final String TAG = "TicTacToe";

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void logUrl(String url) {
		Log.d(TAG, "opening " + url);
	}
}
