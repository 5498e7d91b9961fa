/*
 * Request listener for a Millennial Media interstitial that only logs. Failures go to the error
 * log with the ad id, completed fetches go to standard output, and the tap and overlay callbacks
 * do nothing.
 */
package app.core;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.RequestListener;

/**
 * Logs the interstitial's requests. A failed fetch is tried again on the next show().
 */
public class InterstitialEventListener implements RequestListener {

	/**
	 * Used only for its id in failure messages; requestCompleted reads the id from the ad passed
	 * to it.
	 */
	private final MMInterstitial interstitial;

	public InterstitialEventListener(MMInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	@Override
	public void requestFailed(MMAd ad, MMException e) {
		DebugLog.logError("interstitial " + interstitial.getApid() + " failed: " + e.getMessage());
	}

	@Override
	public void requestCompleted(MMAd ad) {
		System.out.println("interstitial " + ad.getApid() + " fetched");
	}

	@Override
	public void onSingleTap(MMAd ad) {
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
	}
}
