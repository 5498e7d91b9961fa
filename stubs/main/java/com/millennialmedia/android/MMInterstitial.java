/*
 * Stand-in for the Millennial Media ad SDK (see MMSDK): the full-screen ad. A fetch fails,
 * so isAdAvailable() and display() answer false.
 */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {

	private String apid;
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public String getApid() {
		return apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void fetch() {
		if (listener != null) {
			// The failure reaches the listener at once, on the caller's thread, and no network
			// request is ever made.
			listener.requestFailed(this, new MMException("no ad available"));
		}
	}

	public boolean isAdAvailable() {
		return false;
	}

	public boolean display() {
		return false;
	}
}
