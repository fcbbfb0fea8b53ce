/*
 * Holds the state machine of the single vehicle link. start and retry go through
 * connectSavedAddress to connect; a BtConnectThread answers through connected or connectFailed,
 * and a BtRetryThread answers through retry. Each thread passes itself, and a report from a thread
 * that is no longer current is dropped, so a cancelled attempt cannot overwrite a newer one. All
 * fields are guarded by the object's lock. The state goes LISTEN, CONNECTING, CONNECTED, back to
 * LISTEN on failure or loss, and to NONE on stop.
 */
package com.alnora.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The one Bluetooth SPP link to the vehicle (BluetoothHelper hands it out). It connects an RFCOMM
 * socket on a worker thread and tells the handler what happens: 12211 with arg1 12202 (connecting)
 * and 12203 (connected), 12215 (connect failed) and 12216 (link lost), the last two with a text
 * under "toast". The socket's InputStream is read by the app's BtReaderThread.
 */
public class BtConnection {
	/** The standard Serial Port Profile service UUID. */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Only CONNECTING and CONNECTED are ever posted as state messages; NONE and LISTEN change
	 * without a message.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	static final int MESSAGE_STATE_CHANGE = 12211;
	static final int MESSAGE_CONNECT_FAILED = 12215;
	static final int MESSAGE_CONNECTION_LOST = 12216;
	/** arg1 of MESSAGE_STATE_CHANGE: the state plus 12200. */
	static final int STATE_MESSAGE_BASE = 12200;

	/** Pause before the saved address is tried again after a failure or a loss. */
	static final long RETRY_DELAY = 3000;

	private Handler handler = null;
	private int state = STATE_NONE;
	/**
	 * True from start until stop; retry checks it, so a retry still pending after stop does
	 * nothing.
	 */
	private boolean started = false;
	/**
	 * Set only by connected; its streams are set with it and closeSocket clears all three
	 * together.
	 */
	private BluetoothSocket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	/**
	 * The current attempt; a thread whose report arrives after this has changed is ignored.
	 */
	private BtConnectThread connectThread = null;
	private BtRetryThread retryThread = null;

	BtConnection() {
	}

	/** Posts all link messages to this handler from now on. */
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Sets the state (0 none, 1 listen, 2 connecting, 3 connected). */
	public synchronized void setState(int state) {
		this.state = state;
	}

	/** The state (0 none, 1 listen, 2 connecting, 3 connected). */
	public synchronized int getState() {
		return state;
	}

	synchronized boolean isStarted() {
		return started;
	}

	synchronized boolean hasSocket() {
		return socket != null && state == STATE_CONNECTED;
	}

	/**
	 * Starts the link: connects to the saved address, or waits for a device to be chosen when none
	 * is saved. Does nothing while a connect is under way or the link is up.
	 */
	synchronized void start() {
		// Set before the early return, so a link that is already connecting still counts as
		// started.
		started = true;
		if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
			return;
		}
		// The link stays in LISTEN when no address is saved, until connect is called with a chosen
		// device.
		state = STATE_LISTEN;
		connectSavedAddress();
	}

	/**
	 * Connects to the device: posts 12211/12202, then opens an RFCOMM socket on a worker thread.
	 * Any current link or connect attempt is dropped first without a message.
	 */
	public synchronized void connect(BluetoothDevice device) {
		// This runs under the lock, so the cancelled thread's late report finds a different
		// connectThread and is dropped.
		cancelRetry();
		cancelConnect();
		closeSocket();
		state = STATE_CONNECTING;
		post(MESSAGE_STATE_CHANGE, STATE_MESSAGE_BASE + STATE_CONNECTING, null);
		connectThread = new BtConnectThread(this, device);
		connectThread.start();
	}

	/** The socket's connect has succeeded: keeps the socket and the address, posts 12211/12203. */
	synchronized void connected(BtConnectThread thread, BluetoothSocket newSocket, BluetoothDevice device) {
		// The attempt was cancelled or replaced while it connected, so its socket is closed and
		// not kept.
		if (connectThread != thread) {
			closeQuietly(newSocket);
			return;
		}
		// The streams are fetched before the socket is adopted, so a failure here counts as a
		// failed connect and socket stays null.
		try {
			inputStream = newSocket.getInputStream();
			outputStream = newSocket.getOutputStream();
		} catch (IOException e) {
			inputStream = null;
			outputStream = null;
			connectFailed(thread, newSocket);
			return;
		}
		connectThread = null;
		socket = newSocket;
		// Saves this device's address, so later retries go to it.
		BluetoothHelper.setAddress(device.getAddress());
		state = STATE_CONNECTED;
		post(MESSAGE_STATE_CHANGE, STATE_MESSAGE_BASE + STATE_CONNECTED, null);
	}

	/** The connect has failed: back to listening, posts 12215 with the "toast" text. */
	synchronized void connectFailed(BtConnectThread thread, BluetoothSocket failedSocket) {
		// The socket is closed before the staleness check, so a replaced attempt never leaves its
		// socket open.
		closeQuietly(failedSocket);
		if (connectThread != thread) {
			return;
		}
		connectThread = null;
		state = STATE_LISTEN;
		post(MESSAGE_CONNECT_FAILED, 0, BluetoothHelper.getUnableConnectMessage());
	}

	/** Writes the bytes to the socket. */
	public void write(byte[] bytes) {
		OutputStream out;
		synchronized (this) {
			// The stream is taken under the lock but written outside it, so a blocking write does
			// not hold up other link calls.
			out = state == STATE_CONNECTED ? outputStream : null;
		}
		if (out == null) {
			return;
		}
		try {
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
		}
	}

	/** The socket's InputStream, or null when not connected. */
	public synchronized InputStream getInputStream() {
		return state == STATE_CONNECTED ? inputStream : null;
	}

	/**
	 * Drops the current link (reported as lost) or, when there is none, tries the saved address
	 * again after RETRY_DELAY. Does nothing while a connect is under way.
	 */
	public synchronized void restart() {
		// A running attempt reports by itself, so no retry is queued behind it.
		if (state == STATE_CONNECTING) {
			return;
		}
		// A live link is only dropped here; the saved address is tried again only on a later
		// restart.
		if (state == STATE_CONNECTED) {
			dropLink();
			return;
		}
		// Any pending retry is replaced, so two timers never run at once.
		state = STATE_LISTEN;
		cancelRetry();
		retryThread = new BtRetryThread(this);
		retryThread.start();
	}

	/** Same as restart. */
	public void refresh() {
		restart();
	}

	/** The retry pause is over: tries the saved address when nothing else has happened since. */
	synchronized void retry(BtRetryThread thread) {
		if (retryThread != thread) {
			return;
		}
		retryThread = null;
		// A stop, or a connect started since, makes an expired retry do nothing.
		if (started && state != STATE_CONNECTING && state != STATE_CONNECTED) {
			connectSavedAddress();
		}
	}

	/** Closes the link and its threads quietly; nothing more is posted. */
	public synchronized void stop() {
		// Unlike dropLink this posts nothing, so the handler gets no 12216 for a deliberate stop.
		started = false;
		cancelRetry();
		cancelConnect();
		closeSocket();
		state = STATE_NONE;
	}

	/** Forgets this link: BluetoothHelper hands out none until the next start. */
	public synchronized void release() {
		// With the handler cleared, post does nothing for this object from now on.
		handler = null;
		BluetoothHelper.release(this);
	}

	/** The link is gone: closes the socket and posts 12216 if it was up. */
	public void reconnect() {
		dropLink();
	}

	/** Closes the socket and posts 12216 if the link was up. */
	public void disconnect() {
		dropLink();
	}

	/** Closes the socket and posts 12216 if the link was up. */
	public void reset() {
		dropLink();
	}

	/** Closes the socket and posts 12216 if the link was up. */
	public void close() {
		dropLink();
	}

	/** Closes the socket and posts 12216 if the link was up. */
	public void checkConnectionState() {
		dropLink();
	}

	/**
	 * Closes the connected socket; if the link was up, goes back to listening and posts 12216 with
	 * the "toast" text. A connect under way is left alone.
	 */
	private synchronized void dropLink() {
		// Only a connected link is dropped, so repeated calls through the aliases post 12216 once.
		if (state != STATE_CONNECTED) {
			return;
		}
		closeSocket();
		state = STATE_LISTEN;
		post(MESSAGE_CONNECTION_LOST, 0, BluetoothHelper.getDeviceLostMessage());
	}

	/** Connects to the saved address if there is one and the adapter is on. */
	private void connectSavedAddress() {
		try {
			String address = BluetoothHelper.getAddress();
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// A missing address or adapter, or a disabled one, skips the connect silently, and the
			// link stays in LISTEN.
			if (address == null || address.length() == 0 || adapter == null || !adapter.isEnabled()) {
				return;
			}
			// Callers already hold the lock; connect locks the same object, which Java lets a
			// thread enter again. A malformed address makes getRemoteDevice throw, and the catch
			// leaves the link in LISTEN.
			connect(adapter.getRemoteDevice(address));
		} catch (Exception e) {
		}
	}

	private void cancelConnect() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
	}

	private void cancelRetry() {
		if (retryThread != null) {
			// The interrupt makes the retry thread's sleep throw, so it returns without calling
			// retry.
			retryThread.interrupt();
			retryThread = null;
		}
	}

	private void closeSocket() {
		closeQuietly(socket);
		socket = null;
		inputStream = null;
		outputStream = null;
	}

	static void closeQuietly(BluetoothSocket closing) {
		try {
			if (closing != null) {
				closing.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called under the lock; sendMessage only queues the message, and the handler runs it later on
	 * its own looper.
	 */
	private void post(int what, int arg1, String toast) {
		try {
			if (handler == null) {
				return;
			}
			Message message = handler.obtainMessage(what);
			message.arg1 = arg1;
			if (toast != null) {
				Bundle bundle = new Bundle();
				bundle.putString("toast", toast);
				message.setData(bundle);
			}
			handler.sendMessage(message);
		} catch (Exception e) {
		}
	}
}
