/*
 * Keeps one Vehicle in a static field from attach to detach. settle gives every test the same
 * clock step, moving real time for the link's threads and looper time for the main thread
 * together.
 */
package com.valderex.valderex;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import com.alnora.bluetooth.BluetoothHelper;
import com.valderex.stubs.vehicle.Vehicle;

/**
 * Joins the vehicle stand-in to the app's Bluetooth socket under Robolectric.
 * <p>
 * attach turns the shadow adapter on, makes a bonded device named {@link #NAME} (it contains
 * "tietawang") at {@link #ADDRESS}, and starts a {@link Vehicle} on the shadow streams of the RFCOMM
 * socket. Robolectric hands out one socket for every createRfcommSocketToServiceRecord call, so the
 * socket the app connects later is this one. Usage:
 * <pre>
 *   Vehicle vehicle = VehicleLink.attach(true);   // true: the app remembers the vehicle and connects at start
 *   MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
 *   VehicleLink.settle(500);                      // connect thread, reader and main looper run
 *   theApp.setBtPassword("118109");               // (pairing needs the stored password; an empty one sends nothing)
 *   vehicle.sendVoltage(480); VehicleLink.settle(200);
 *   vehicle.waitForPacket("CF08", 1000);          // what the app wrote
 *   vehicle.close();                              // the vehicle goes away: the app sees the link lost (12216)
 *   VehicleLink.detach();                         // in @After: stops the link, the reader and the vehicle
 * </pre>
 * With attach(false) nothing is remembered: the user picks the device on the Bluetooth settings
 * screen (it is among the bonded devices). Robolectric's one socket cannot be connected again once
 * the app has closed it, so within one test a second connect (after a drop) fails with 12215.
 */
public class VehicleLink {
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static final String NAME = "tietawang-EV01";
	/**
	 * The standard Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static Vehicle vehicle = null;

	/**
	 * Turns Bluetooth on, adds the bonded vehicle device and starts the vehicle on the socket's
	 * streams. remembered: saves the address where MainActivity reads it ("BtAddr"), so the app
	 * connects when it starts.
	 */
	public static Vehicle attach(boolean remembered) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// Listing the device as bonded is what lets the settings screen offer it when nothing is
		// remembered.
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		if (remembered) {
			RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
					.edit().putString("BtAddr", ADDRESS).commit();
			// Both the saved preference and the helper's static address are set, but detach clears
			// only the helper's.
			BluetoothHelper.setAddress(ADDRESS);
		}
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		ShadowBluetoothSocket shadowSocket = shadowOf(socket);
		// The Vehicle reads from the sink what the app writes to the socket, and writes its
		// reports into the feeder the app reads from.
		vehicle = new Vehicle(shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder());
		vehicle.start();
		return vehicle;
	}

	/** The vehicle device as the adapter gives it. */
	public static BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
	}

	/**
	 * Lets the link's threads work for about millis ms, running the main looper every 20 ms (the
	 * app's handlers and runOnUiThread blocks run there).
	 */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Being a do-while loop, even settle(0) runs one 20 ms step. Each pass sleeps 20 ms of
		// real time and then advances the looper 20 ms, so settle(200) is about ten passes. Slow
		// passes leave the looper behind real time.
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (System.currentTimeMillis() < end);
	}

	/** Stops the app's link and reader quietly, forgets the address and closes the vehicle. */
	public static void detach() {
		// Any exception during teardown is swallowed, so the vehicle below is still closed and the
		// static field cleared.
		try {
			if (BluetoothHelper.getInstance() != null) {
				BluetoothHelper.getInstance().stop();
				BluetoothHelper.getInstance().release();
			}
			BluetoothHelper.setAddress("");
			theApp.stopBtReader();
		} catch (Exception e) {
		}
		// The null check makes detach harmless when attach never ran or detach has already run.
		if (vehicle != null) {
			vehicle.close();
			vehicle = null;
		}
	}
}
