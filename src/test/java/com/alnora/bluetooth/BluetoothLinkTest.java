package com.alnora.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valderex.stubs.vehicle.Vehicle;
import com.valderex.valderex.VehicleLink;
import com.valderex.valderex.theApp;

/**
 * The SPP link: connect and its messages, the app's packets reaching the vehicle and its answers
 * reaching theApp through BtReaderThread, a failed connect, and the vehicle going away.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
	private final List<String> messages = new ArrayList<String>();

	/** Records each link message as "what/arg1/toast". */
	static class RecordingHandler extends Handler {
		final BluetoothLinkTest test;

		RecordingHandler(BluetoothLinkTest test) {
			super(Looper.getMainLooper());
			this.test = test;
		}

		@Override
		public void handleMessage(Message msg) {
			test.messages.add(msg.what + "/" + msg.arg1 + "/" + msg.getData().getString("toast"));
		}
	}

	/** Hands the bytes to theApp and a lost link back to the link, as the screens do. */
	static class AppListener implements BtDataListener {
		@Override
		public void onDataReceived(int length, byte[] data) {
			new Handler(Looper.getMainLooper()).post(new FeedRunnable(length, data));
		}

		@Override
		public void onConnectionLost() {
			BluetoothHelper.getInstance().reconnect();
		}
	}

	static class FeedRunnable implements Runnable {
		final int length;
		final byte[] data;

		FeedRunnable(int length, byte[] data) {
			this.length = length;
			this.data = data;
		}

		@Override
		public void run() {
			theApp.feedRxBytes(length, data);
		}
	}

	@After
	public void tearDown() {
		VehicleLink.detach();
	}

	private Handler startLink() {
		Handler handler = new RecordingHandler(this);
		BluetoothHelper.setDeviceLostMessage("lost");
		BluetoothHelper.setUnableConnectMessage("unable");
		BluetoothHelper.start(RuntimeEnvironment.getApplication(), handler);
		return handler;
	}

	@Test
	public void connectPairsWithTheVehicleThroughTheApp() throws Exception {
		Vehicle vehicle = VehicleLink.attach(false);
		theApp.setUiHandler(startLink());
		BluetoothHelper.getInstance().connect(VehicleLink.device());
		VehicleLink.settle(200);
		assertEquals("12211/12202/null", messages.get(0));
		assertEquals("12211/12203/null", messages.get(1));
		assertTrue(BluetoothHelper.isConnected());
		assertEquals(VehicleLink.ADDRESS, BluetoothHelper.getAddress());

		theApp.startBtReader(new AppListener());
		theApp.feedStream(BluetoothHelper.getInstance().getInputStream());
		theApp.setBtPassword("118109");
		theApp.sendPasswordCmd();
		assertTrue(vehicle.waitForPacket("DFCC118109", 2000));
		VehicleLink.settle(300);
		assertTrue(messages.toString(), messages.contains("500003/0/null"));
	}

	@Test
	public void failedConnectPostsUnableToConnect() throws Exception {
		VehicleLink.attach(false);
		BluetoothSocket socket = VehicleLink.device().createRfcommSocketToServiceRecord(BtConnection.SPP_UUID);
		shadowOf(socket).setConnectException(new IOException("out of range"));
		socket.close();
		startLink();
		BluetoothHelper.getInstance().connect(VehicleLink.device());
		VehicleLink.settle(200);
		assertEquals("[12211/12202/null, 12215/0/unable]", messages.toString());
		assertTrue(!BluetoothHelper.isConnected());
	}

	@Test
	public void vehicleGoingAwayPostsDeviceLost() throws Exception {
		Vehicle vehicle = VehicleLink.attach(false);
		startLink();
		BluetoothHelper.getInstance().connect(VehicleLink.device());
		VehicleLink.settle(200);
		theApp.startBtReader(new AppListener());
		theApp.feedStream(BluetoothHelper.getInstance().getInputStream());
		vehicle.close();
		VehicleLink.settle(300);
		assertEquals("12216/0/lost", messages.get(messages.size() - 1));
		assertTrue(!BluetoothHelper.isConnected());
	}

	@Test
	public void passwordAndReadingsAreHexDigits() {
		assertArrayEquals(new byte[] { 0x11, (byte) 0x81, 0x09 }, HexCodec.hexToBytes("118109"));
		assertEquals("118109", HexCodec.bytesToHex(new byte[] { 0x11, (byte) 0x81, 0x09 }));
		assertEquals(480, HexCodec.parseNumber(HexCodec.byteToHex((byte) 0x01) + HexCodec.byteToHex((byte) 0xE0)));
	}
}
