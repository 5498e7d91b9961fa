package app.core;

/**
 * Receives the new checked state each time the toggle changes.
 */
public interface GameResultListener {

    void onToggled(boolean checked);
}
