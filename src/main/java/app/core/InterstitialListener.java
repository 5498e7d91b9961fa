/*
 * Pair of notifications for an interstitial opening and closing; implementers receive no details
 * about the ad.
 */
package app.core;

/**
 * Told when the interstitial, or the dialog standing in for it, is launched and when it closes.
 */
public interface InterstitialListener {
    void onInterstitialClosed();

    void onInterstitialLaunched();
}
