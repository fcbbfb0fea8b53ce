/*
 * Drives MainActivity with no vehicle attached. Battery broadcasts trigger notifications and a
 * power-saving dialog. The exit button either goes home or, with power saving on, shows a confirm
 * dialog whose exit runs under ExitTrap. A link whose commands go unanswered is shown to drop.
 * Each test builds a fresh MainActivity after resetting static flags, and stopLink turns the
 * heartbeat off and detaches the vehicle afterwards.
 */
package com.valderex.valderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.alnora.bluetooth.BluetoothHelper;

import java.io.OutputStream;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * Main-screen jobs that need no vehicle link: the phone battery alarms and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startMainScreen() {
		// Static state lives as long as the process; each test starts as a fresh process would.
		BluetoothHelper.setAddress("");
		MainActivity.powerSavingHintPending = true;
		MainActivity.battery10Notified = false;
		MainActivity.battery20Notified = false;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		StartTest.waitThenIdle(300);
	}

	@After
	public void stopLink() {
		theApp.startHeartbeat(false);
		VehicleLink.detach();
	}

	/**
	 * Level and scale are both sent so the receiver sees a percentage out of 100. idle() then runs
	 * the receiver on the main looper before the caller asserts.
	 */
	private void battery(int percent, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, percent);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		main.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void phoneBatteryLowPostsNotificationsAndSuggestsPowerSaving() {
		theApp.setPowerSaving(false);
		theApp.setDashboardShown(false);
		// Alert notifications other than "protect" are posted while the screen is off.
		shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		// 15 % is under 20 but not under 10, so only the 20 % notification is expected at this
		// step.
		battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertNotNull(shadowOf(manager).getNotification(R.string.notify_battery_20));
		// Below 20 % with power saving off: the power-saving suggestion (message 38), once.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// Accepting the suggestion sets the dashboard-shown flag and clears the pending hint, so
		// the suggestion is not offered again.
		dialog.findViewById(R.id.btn_yes).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(theApp.isDashboardShown());
		assertFalse(MainActivity.powerSavingHintPending);

		battery(8, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertNotNull(shadowOf(manager).getNotification(R.string.notify_battery_10));

		// Charging above 20 % takes both battery notifications away.
		battery(30, BatteryManager.BATTERY_STATUS_CHARGING);
		assertNull(shadowOf(manager).getNotification(R.string.notify_battery_10));
		assertNull(shadowOf(manager).getNotification(R.string.notify_battery_20));
	}

	@Test
	public void exitButtonGoesHomeWhenPowerSavingIsOff() {
		theApp.setPowerSaving(false);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing app notification uses the icon resource as its id; the exit path must cancel
		// it.
		assertNotNull(shadowOf(manager).getNotification(R.drawable.notify_app));

		main.findViewById(R.id.exit_app).performClick();

		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertNull(shadowOf(manager).getNotification(R.drawable.notify_app));
		assertFalse(main.isFinishing());
	}

	@Test
	public void exitDialogReleasesAndExits() {
		theApp.setPowerSaving(true);
		// Two alerts with the screen off, each waking it.
		shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// The wake lock from the first alert is kept here because the second alert creates a newer
		// one, and both must be released on exit.
		PowerManager.WakeLock firstAlertLock = ShadowPowerManager.getLatestWakeLock();
		battery(8, BatteryManager.BATTERY_STATUS_DISCHARGING);
		shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		main.findViewById(R.id.exit_app).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_sure),
				((TextView) dialog.findViewById(R.id.connected_message)).getText().toString());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.exit_app).performClick();
		Dialog exitDialog = ShadowDialog.getLatestDialog();
		// The click runs under ExitTrap. System.exit(0) throws out of the click handler, so
		// nothing the handler does after the exit call runs, and only work done before it is
		// asserted below.
		ExitTrap trap = ExitTrap.run(() -> exitDialog.findViewById(R.id.exit_btn).performClick());
		assertEquals(Integer.valueOf(0), trap.status);
		assertTrue(main.isFinishing());
		// ShadowProcess records killProcess calls instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(firstAlertLock.isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// No battery or screen receiver may remain registered after exit; other receivers are
		// allowed.
		for (ShadowApplication.Wrapper wrapper : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.broadcastReceiver instanceof BatteryReceiver);
			assertFalse(wrapper.broadcastReceiver instanceof ScreenStateReceiver);
		}
		assertNull(BluetoothHelper.getInstance());
	}

	@Test
	public void fiveUnansweredCommandsRestartTheLink() throws Exception {
		// A vehicle that answers the pairing and then nothing more. The user turns Bluetooth on at the
		// prompt, and the link connects to the saved address.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is on, and the device and socket are made from the saved address. Writing to
		// this socket's input feeder below plays the vehicle's side.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(VehicleLink.ADDRESS);
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		BluetoothHelper.setAddress(VehicleLink.ADDRESS);
		theApp.setBtPassword("118109");
		theApp.resetAck();
		// Hands MainActivity the answer to its Bluetooth enable request as RESULT_OK, as if the
		// user had accepted the prompt.
		shadowOf(main).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_OK, null);
		// Polls up to 50 × 100 ms, about 5 s, for the link; the assertion after the loop fails if
		// it never connects.
		for (int i = 0; i < 50 && !BluetoothHelper.isConnected(); i++) {
			VehicleLink.settle(100);
		}
		assertTrue(BluetoothHelper.isConnected());
		// Bytes written to the feeder appear on the socket's input stream as if the vehicle had
		// sent them; flush pushes them through before the wait.
		OutputStream vehicle = shadowOf(socket).getInputStreamFeeder();
		vehicle.write(new byte[] { (byte) 0xDF, (byte) 0xCC, 0, 0, 0 });
		vehicle.flush();
		VehicleLink.settle(600);

		// The config reads (DF 08, DF 10) and three find-car commands go unanswered.
		for (int i = 0; i < 3; i++) {
			main.findViewById(R.id.find_car_btn).performClick();
		}
		// Two config reads plus the three find-car commands make the five unanswered commands in
		// the test name.
		VehicleLink.settle(4000);
		// After 4 s the link still stands, and by 5.5 s it has been torn down, so the restart
		// falls between the two checks. The protect button is disabled along with it.
		assertTrue(BluetoothHelper.isConnected());
		VehicleLink.settle(1500);
		assertFalse(BluetoothHelper.isConnected());
		assertFalse(main.findViewById(R.id.protect_btn).isEnabled());
	}
}
