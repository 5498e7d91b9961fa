/*
 * Logs Flurry events that each carry one string parameter, either the given text under the key
 * "param" or a boolean turned into "true" or "false" under "flag".
 */
package app.core;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

/**
 * Sends the game's events to Flurry.
 */
public class Analytics {

	public static void logEventWithParam(String event, String param) {
		FlurryAgent.logEvent(event, Collections.singletonMap("param", param));
	}

	public static void logFlagEvent(String event, boolean flag) {
		FlurryAgent.logEvent(event, Collections.singletonMap("flag", String.valueOf(flag)));
	}
}
