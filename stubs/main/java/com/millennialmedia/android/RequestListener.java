/*
 * Stand-in for the Millennial Media ad SDK (see MMSDK): the callbacks of an ad request.
 */
package com.millennialmedia.android;

public interface RequestListener {
	void requestFailed(MMAd ad, MMException e);

	void requestCompleted(MMAd ad);

	void onSingleTap(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdOverlayClosed(MMAd ad);
}
