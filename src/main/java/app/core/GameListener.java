/*
 * Callbacks GameController makes to its screen after moves; sendToPeer receives the four-digit
 * move string for the Bluetooth peer.
 */
package app.core;

/**
 * What GameController tells the game screen: draw the turn status, the game is over, the turn
 * changed, and a message for the Bluetooth peer.
 */
public interface GameListener {

	public void drawStatus();

	public void onGameOver();

	public void onTurnChanged();

	public void sendToPeer(String message);
}
