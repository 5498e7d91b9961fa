/*
 * Keeps one Bluetooth RFCOMM link and posts each state change to the handler. start() opens a
 * listening socket on an AcceptThread, and connect() dials a device on a ConnectThread. Whichever
 * side succeeds calls connected(), which shuts the other threads and starts a ConnectedThread that
 * passes incoming bytes to the handler until the stream ends. A failed dial or a lost link shows a
 * toast and falls back to listening. The state and thread fields are guarded by the instance lock,
 * while the blocking socket calls run outside it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One Bluetooth connection to the other phone: it listens for the peer or connects to it, then
 * reads and writes bytes. It reports to the handler with what 1 (state change, state in arg1),
 * 2 (bytes read, count in arg1, buffer in obj), 4 ("device_name") and 5 ("toast").
 */
@SuppressLint("MissingPermission")
public class ChatService {

	/**
	 * Sent as arg1 of handler message 1.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final String NAME = "NineTicTacToe";
	/**
	 * Both phones must use this UUID: the listener registers it and the dialler looks it up.
	 */
	private static final UUID SERVICE_UUID = UUID.fromString("6a1d3f9e-2c4b-4e8a-9f17-5b0c7d2e8a41");

	private final BluetoothAdapter adapter;
	private final Handler handler;
	private int state = STATE_NONE;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;

	public ChatService(Context context, Handler handler) {
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.handler = handler;
	}

	/**
	 * Posts even when the state is unchanged, e.g. calling start() while already listening posts
	 * state 1 again.
	 */
	private synchronized void setState(int state) {
		this.state = state;
		handler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return state;
	}

	/** Listens for the peer. */
	public synchronized void start() {
		// Drops any dial or live link but reuses a running listener, so repeated start() calls
		// never open a second server socket.
		cancelConnecting();
		cancelConnected();
		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/**
	 * The listener keeps running, so an incoming connection can race this dial; connected() keeps
	 * whichever arrives first and closes the other.
	 */
	public synchronized void connect(BluetoothDevice device) {
		if (state == STATE_CONNECTING) {
			cancelConnecting();
		}
		cancelConnected();
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * Reached with the lock held, from either the accept or the connect thread. It closes the
	 * competing dial, the old link and the server socket so that only this socket survives. It
	 * then posts the peer's name as message 4 before the state change.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		cancelConnecting();
		cancelConnected();
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
		Message message = handler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		message.setData(bundle);
		handler.sendMessage(message);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelConnecting();
		cancelConnected();
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		setState(STATE_NONE);
	}

	/**
	 * The thread is fetched under the lock but written to outside it, so a slow write never blocks
	 * state changes. Outside STATE_CONNECTED the bytes are dropped without notice.
	 */
	public void write(byte[] out) {
		ConnectedThread thread;
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return;
			}
			thread = connectedThread;
		}
		thread.write(out);
	}

	/**
	 * Callers already hold the lock; this helper and cancelConnected do no locking of their own.
	 */
	private void cancelConnecting() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
	}

	private void cancelConnected() {
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	private void toast(String text) {
		Message message = handler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Falls back to listening so the other phone can still dial in; start() takes the lock itself.
	 */
	private void connectionFailed() {
		toast("Unable to connect device");
		start();
	}

	/**
	 * Ignores a loss from a link that has since been replaced or cancelled. For example, after
	 * stop() the old reader's IOException finds connectedThread null and returns without a toast.
	 */
	private void connectionLost(ConnectedThread thread) {
		synchronized (this) {
			if (connectedThread != thread) {
				return;
			}
		}
		toast("Device connection was lost");
		start();
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket serverSocket;

		/**
		 * If the server socket cannot be opened, serverSocket stays null and run() exits without
		 * accepting.
		 */
		AcceptThread() {
			BluetoothServerSocket socket = null;
			try {
				socket = adapter.listenUsingRfcommWithServiceRecord(NAME, SERVICE_UUID);
			} catch (IOException e) {
				DebugLog.logError("listen failed: " + e);
			}
			serverSocket = socket;
		}

		public void run() {
			// accept() blocks until a peer dials in, or until cancel() closes the socket, which
			// throws and ends the loop.
			while (serverSocket != null && ChatService.this.getState() != STATE_CONNECTED) {
				BluetoothSocket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					break;
				}
				synchronized (ChatService.this) {
					// A peer that arrives once the link is already up, or after stop(), is closed
					// instead of replacing the link.
					if (state == STATE_LISTEN || state == STATE_CONNECTING) {
						connected(socket, socket.getRemoteDevice());
					} else {
						close(socket);
					}
				}
			}
		}

		void cancel() {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
				DebugLog.logError("close of server failed: " + e);
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		public void run() {
			// Discovery is cancelled before dialling because a running scan slows the connection.
			adapter.cancelDiscovery();
			try {
				socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				socket.connect();
			} catch (IOException e) {
				// socket is still null if creating it failed; close() skips null.
				close(socket);
				connectionFailed();
				return;
			}
			// Clearing the field first keeps connected()'s cancelConnecting from closing the
			// socket that just connected.
			synchronized (ChatService.this) {
				connectThread = null;
			}
			connected(socket, device);
		}

		/**
		 * Closing the socket makes a pending connect() throw, which run() treats as a failed dial.
		 */
		void cancel() {
			close(socket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private InputStream in;
		private OutputStream out;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				DebugLog.logError("socket streams failed: " + e);
			}
		}

		public void run() {
			// Each read is posted as a copy, because the next read overwrites the buffer; the
			// receiver uses the first arg1 bytes. A return of -1, meaning the peer closed the
			// link, is turned into an IOException so it takes the same loss path.
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int count = in.read(buffer);
					if (count < 0) {
						throw new IOException("end of stream");
					}
					handler.obtainMessage(2, count, -1, buffer.clone()).sendToTarget();
				} catch (IOException e) {
					connectionLost(this);
					break;
				}
			}
		}

		/**
		 * Errors here are only logged; a broken link is detected and reported by the reading loop.
		 */
		void write(byte[] bytes) {
			try {
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				DebugLog.logError("write failed: " + e);
			}
		}

		void cancel() {
			close(socket);
		}
	}

	/**
	 * Shared close helper that skips null and logs any failure without rethrowing.
	 */
	private static void close(BluetoothSocket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			DebugLog.logError("close failed: " + e);
		}
	}
}
