package app.core;

/**
 * Menu callbacks. Both popups call onClose to dismiss themselves.
 */
public interface NavigationListener {

	void onScanStarted();
	void onNewGame();
	void onQuit();
	void onSettings();
	void onHelp();
	void onMultiPlayer();
	void onCancelWait();

    void onBack();

    void onClose();

    void onResult(boolean isLocal,String playerName,String opponentName,boolean isWinner);
}
