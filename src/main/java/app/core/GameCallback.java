package app.core;

/**
 * Implemented by whoever reacts to the end of a game or a restart request.
 */
public interface GameCallback {
    void onFinish();

    void onRestart();
}
