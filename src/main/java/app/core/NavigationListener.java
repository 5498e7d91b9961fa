/*
 * Callbacks through which screens report navigation choices, such as onClose and onScan from the
 * popups, and start a game.
 */
package app.core;

public interface NavigationListener {

	void onScan();
	void onPlayOnline();
	void onJoinBluetooth();
	void onHostBluetooth();
	void onSinglePlayer();
	void onMultiPlayer();
	void onCancelWait();

    void onBluetooth();

    void onClose();

    void startGame(boolean confirmed,String player1Name,String player2Name,boolean online);
}
