/*
 * Contract the game uses to reach the Android activity hosting it: sharing, rating and store
 * pages, dialogs, Bluetooth set-up, discovery, connection and messaging, and a network-change
 * receiver.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

/**
 * What the game asks of the activity that hosts it.
 */
public interface ActivityCallbacks {

	Context getContext();

	void shareGame();

	void rateApp();

	void showDeveloperPage();

	void showThankDialog();

	void showReviewDialog();

	/**
	 * scanAfter says whether a device scan should follow the set-up; MainGame.setupBluetooth
	 * passes false.
	 */
	void setupBluetooth(boolean scanAfter);

	void sendMessage(String message);

	Set<BluetoothDevice> getBondedDevices();

	void scanForDevices(boolean newDevice);

	void connectToDevice(String address);

	boolean isDiscovering();

	void stopChatService();

	void ensureChatService();

	void showNetworkLostDialog();

	void registerConnectivityReceiver();
}
