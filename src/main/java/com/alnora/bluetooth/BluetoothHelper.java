/*
 * Keeps process-wide link state in static fields. start creates the BtConnection the first time
 * and hands it the current handler, and the accessors all return that same object. BtConnection
 * reads the address before connecting and writes it after a connect succeeds, so a device chosen
 * by the user also becomes the target of later retries.
 */
package com.alnora.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

/**
 * Static entry to the vehicle's Bluetooth SPP link: starts the one BtConnection, keeps the address
 * of the vehicle and the texts of the link messages, and answers the link state.
 */
public class BluetoothHelper {
	/**
	 * Read by every accessor; it is replaced only in start and cleared only through release.
	 */
	private static BtConnection connection = null;
	/**
	 * Never null, because setAddress turns null into "".
	 */
	private static String address = "";
	private static String deviceLostMessage = "";
	private static String unableConnectMessage = "";
	private static boolean debugMode = false;

	/**
	 * Starts the link with this handler when the adapter exists and is on; false otherwise (the
	 * caller then asks the user to turn Bluetooth on).
	 */
	public static boolean tryStart(Context context, Handler handler) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth and a disabled adapter are handled the same way.
		if (adapter == null || !adapter.isEnabled()) {
			return false;
		}
		start(context, handler);
		return true;
	}

	/**
	 * Creates the link (once), sets its handler and starts it: it connects to the saved address,
	 * or waits for a device to be chosen when none is saved.
	 */
	public static synchronized void start(Context context, Handler handler) {
		// The existing link is reused, so a second screen calling start swaps the handler instead
		// of opening a second socket.
		if (connection == null) {
			connection = new BtConnection();
		}
		connection.setHandler(handler);
		connection.start();
	}

	/** The link, or null before start. */
	public static BtConnection getInstance() {
		return connection;
	}

	/** The link, or null before start. */
	public static BtConnection getConnection() {
		return connection;
	}

	/** The link, or null before start. */
	public static BtConnection getService() {
		return connection;
	}

	/** True while the RFCOMM link to the vehicle is up. */
	public static boolean isConnected() {
		BtConnection link = connection;
		// The field is copied to a local once, so a concurrent release cannot null it between the
		// check and the call.
		return link != null && link.getState() == BtConnection.STATE_CONNECTED;
	}

	/** True once the link has been started (and not stopped). */
	public static boolean isRunning() {
		BtConnection link = connection;
		return link != null && link.isStarted();
	}

	/** The link is classic SPP: its InputStream is read by a BtReaderThread. */
	public static boolean isSppMode() {
		return true;
	}

	/** The debug flag (off). */
	public static boolean isDebugMode() {
		return debugMode;
	}

	/** True when a connected socket exists. */
	public static boolean hasSocket() {
		BtConnection link = connection;
		return link != null && link.hasSocket();
	}

	/** The address of the vehicle: the saved one, or the one last connected. */
	public static String getAddress() {
		return address;
	}

	/** Sets the address of the vehicle ("" forgets it). */
	public static void setAddress(String value) {
		address = value == null ? "" : value;
	}

	/** Sets the address of the vehicle ("" forgets it). */
	public static void setDeviceAddress(String value) {
		setAddress(value);
	}

	/** Sets the address of the vehicle ("" forgets it). */
	public static void setConnectedAddress(String value) {
		setAddress(value);
	}

	/** The text sent with a link-lost message (12216) under "toast". */
	public static void setDeviceLostMessage(String message) {
		deviceLostMessage = message;
	}

	/** The text sent with a connect-failed message (12215) under "toast". */
	public static void setUnableConnectMessage(String message) {
		unableConnectMessage = message;
	}

	/**
	 * Read by BtConnection when it posts 12216.
	 */
	static String getDeviceLostMessage() {
		return deviceLostMessage;
	}

	static String getUnableConnectMessage() {
		return unableConnectMessage;
	}

	/** Starts the link again with its handler. */
	public static void open() {
		BtConnection link = connection;
		if (link != null) {
			// A link that is already connecting or connected ignores this call.
			link.start();
		}
	}

	/** Stops the link. */
	public static void close() {
		BtConnection link = connection;
		if (link != null) {
			link.stop();
		}
	}

	/** Drops the link (reports it lost if it was up). */
	public static void disconnect() {
		BtConnection link = connection;
		if (link != null) {
			link.disconnect();
		}
	}

	/** Drops the link and tries the saved address again. */
	public static void reconnect() {
		BtConnection link = connection;
		if (link != null) {
			link.restart();
		}
	}

	/** Forgets the link (after it has been stopped). */
	static synchronized void release(BtConnection link) {
		// Compared by identity, so an old link released late cannot clear a newer link made by a
		// later start.
		if (connection == link) {
			connection = null;
		}
	}
}
