/*
 * Stand-in for the Millennial Media ad SDK (see MMSDK): the banner view. It stays empty and
 * every request ends in requestFailed.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View implements MMAd {

	private String apid;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public String getApid() {
		return apid;
	}

	public void setWidth(int width) {
		setMinimumWidth(width);
	}

	public void setHeight(int height) {
		setMinimumHeight(height);
	}

	/**
	 * The listener is called at once, before getAd returns, unlike the real SDK, which answers
	 * later.
	 */
	public void getAd(RequestListener listener) {
		listener.requestFailed(this, new MMException("no ad available"));
	}
}
