/*
 * Stand-in for the Millennial Media ad SDK, which no registry serves. It never has an ad:
 * every banner request fails and no interstitial is ever available, so the app's own
 * fall-backs run.
 */
package com.millennialmedia.android;

import android.view.View;

public class MMSDK {

	/** The view id an ad view takes: a fresh one that no other view has. */
	public static int getDefaultAdId() {
		return View.generateViewId();
	}
}
