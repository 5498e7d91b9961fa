package app.core;

/**
 * Ad lifecycle callbacks, where a failure carries a message string.
 */
public interface AdStateListener {

	public void drawStatus();

	public void onAdDismissed();

	public void onAdShown();

	public void onAdFailed(String msg);
}
