/*
 * Stand-in for the Flurry analytics SDK, which no registry serves. It sends nothing: it logs
 * what it is given and keeps whether a session is open and the last event.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	/**
	 * Test-only state that the real FlurryAgent does not expose.
	 */
	public static boolean sessionActive;
	public static String lastEvent;

	public static void onStartSession(Context context, String apiKey) {
		sessionActive = true;
		Log.i("FlurryAgent", "session started");
	}

	public static void onEndSession(Context context) {
		sessionActive = false;
		Log.i("FlurryAgent", "session ended");
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		lastEvent = event + " " + parameters;
		Log.i("FlurryAgent", lastEvent);
	}
}
