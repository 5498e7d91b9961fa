package app.core;

import com.millennialmedia.android.MMInterstitial;

import java.util.concurrent.FutureTask;

/**
 * Wraps one interstitial. When display fails, an OfflineBannerDialog is shown in its place.
 */
public class InterstitialAdManager {

	private static MMInterstitial interstitial;
	private static boolean shown;
	private static StringBuffer errorLog = new StringBuffer();

	static InterstitialListener callback;
	static OfflineBannerDialog offlineDialog;

	/**
	 * Only the first call creates the interstitial, and later apids are ignored.
	 */
	public static void init(String apid) {
		if (interstitial == null) {
			interstitial = new MMInterstitial(ActivityHolder.activity);
			interstitial.setApid(apid);
			interstitial.setListener(new InterstitialEventListener(interstitial));
			offlineDialog = new OfflineBannerDialog(ActivityHolder.activity);
		}
	}

	public static void fetch() {
		ActivityHolder.activity.runOnUiThread(new Runnable() {
			public void run() {
				interstitial.fetch();
			}
		});

	}

	/**
	 * Asks on the UI thread and waits for that task to run, so the answer is this check's.
	 */
	public static boolean isAvailable() {
		try {
			FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
				public void run() {
					shown = interstitial.isAdAvailable();
				}
			}, null);
			ActivityHolder.activity.runOnUiThread(task);
			task.get();
			return shown;
		} catch (Exception e) {
			errorLog.delete(0, errorLog.length());
			errorLog.append(e);
			return false;
		}

	}

	/**
	 * If no ad is available, a fetch is started, and display is still attempted. When display
	 * fails, the dialog stands in and shown is forced to true. Waits for the display on the UI
	 * thread, so the result is this display's.
	 */
	public static boolean show() {
		System.out.println("isAvailable " + isAvailable());
		if (!isAvailable())
			fetch();
		try {
			FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
				public void run() {
					shown = interstitial.display();
					if (!shown) {
						offlineDialog.show();
						if (callback != null)
							callback.onInterstitialLaunched();
						shown = true;
					}
					System.out.println("intrestitial shown " + shown);
				}
			}, null);
			ActivityHolder.activity.runOnUiThread(task);
			task.get();
			return shown;
		} catch (Exception e) {
			errorLog.delete(0, errorLog.length());
			errorLog.append(e);
			System.out.println(e);
			return false;
		}
	}

	private static CancelListener dismissListener = new CancelListener() {

		@Override
		public void onCancel() {
			System.out.println("MMInterstitialAd.enclosing_method()");
			if (callback != null)
				callback.onInterstitialClosed();
		}
	};

	/**
	 * Needs init() first, because offlineDialog is created there.
	 */
	public static void setCallback(InterstitialListener callback) {
		InterstitialAdManager.callback = callback;
		offlineDialog.setDismissListener(dismissListener);
		System.out.println("MMInterstitialAd.setInterstitialListener()");
	}

}
