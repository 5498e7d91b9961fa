/*
 * Called by BannerPanel when its close button is clicked, before the button listener.
 */
package app.core;

public interface CancelListener {
    void onCancel();
}
