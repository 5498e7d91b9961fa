/*
 * Shows an SDK banner ad over the activity's content, with a BannerView placeholder in the same
 * place. showBanner builds both views once on the UI thread and adds them to the content
 * FrameLayout. requestAd must come after that, since it calls getAd on the stored view.
 * requestListener then shows the ad and hides the placeholder on success, and does the reverse on
 * failure. All state is static and shared. Both entry points return at once unless
 * MarketLauncher.detectBlackBerry() returns true.
 */
package app.core;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

public class BannerAdManager {

	private static BannerView placeholder;
	private static MMAdView mmAdView;
	private static boolean adLoaded;
	private static StringBuffer errorLog = new StringBuffer();

	public static void showBanner(final String apid, final int width,
			final int height, final int left, final int top, final int right,
			final int bottom, final int gravity) {
		if (!MarketLauncher.detectBlackBerry())
			return;

		// Only the first call builds views; later calls, even with a different apid or size, do
		// nothing.
		if (mmAdView == null) {

			ActivityHolder.activity.runOnUiThread(new Runnable() {
				public void run() {
					mmAdView = createAdView(apid, width, height, left, top,
							right, bottom, gravity);
					// BannerView takes its margins in the order left, right, top, bottom, while
					// createAdView takes left, top, right, bottom.
					placeholder = new BannerView(ActivityHolder.activity,
							width, height, left, right, top, bottom, gravity);
					FrameLayout rootFrame = (FrameLayout) ActivityHolder.activity
							.getWindow().getDecorView()
							.findViewById(android.R.id.content);
					rootFrame.addView(placeholder);
					// Added after the placeholder, so the ad is drawn above it in the FrameLayout.
					rootFrame.addView(mmAdView);
				}
			});

		}
	}

	/**
	 * Only the two result callbacks act: each makes one of the ad and the placeholder visible and
	 * hides the other. The other four callbacks are empty.
	 */
	static RequestListener requestListener = new RequestListener() {
		@Override
		public void requestFailed(MMAd ad, MMException exception) {
			adLoaded = false;
			mmAdView.setVisibility(View.GONE);
			placeholder.setVisibility(View.VISIBLE);
			System.out.println("requestFailed()");
		}

		@Override
		public void requestCompleted(MMAd ad) {
			System.out.println(ad.getApid());
			adLoaded = true;
			mmAdView.setVisibility(View.VISIBLE);
			placeholder.setVisibility(View.GONE);
			System.out.println("requestCompleted()");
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

	};

	private static MMAdView createAdView(String apid, int width, int height,
			int left, int top, int right, int bottom, int gravity) {
		System.out.println("MMBannerAd.getAdView()");
		return configureAdView(apid, width, height, left, top, right, bottom,
				gravity);
	}

	private static MMAdView configureAdView(String apid, int width, int height,
			int left, int top, int right, int bottom, int gravity) {
		// This sets the static field as well as returning it; showBanner then assigns the same
		// object again.
		mmAdView = new MMAdView(ActivityHolder.activity);

		mmAdView.setApid(apid);
		mmAdView.setId(MMSDK.getDefaultAdId());

		// Set the width and height of the ad.
		mmAdView.setWidth((width < 320) ? 320 : width);
		mmAdView.setHeight(height);

		// Converts dp to pixels and truncates, e.g. 50 at density 2.0 gives 100. Margins are not
		// converted.
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				width, ActivityHolder.activity.getResources()
						.getDisplayMetrics());
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				height, ActivityHolder.activity.getResources()
						.getDisplayMetrics());

		// Sets the layout parameters for placement in an activity.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width, height);
		layoutParams.setMargins(left, top, right, bottom);
		layoutParams.gravity = gravity;
		mmAdView.setLayoutParams(layoutParams);

		return mmAdView;
	}

	public static void requestAd() {
		if (!MarketLauncher.detectBlackBerry())
			return;
		try {
			ActivityHolder.activity.runOnUiThread(new Runnable() {
				public void run() {
					// mmAdView is null here unless showBanner's runnable has already run.
					mmAdView.getAd(requestListener);
				}
			});
		} catch (Exception e) {
			// errorLog holds only the latest exception, cleared before each append.
			errorLog.delete(0, errorLog.length());
			errorLog.append(e);
		}

	}

	/**
	 * Returns null until showBanner's UI-thread task has run.
	 */
	public static MMAdView getBanner() {
		return mmAdView;
	}
}
