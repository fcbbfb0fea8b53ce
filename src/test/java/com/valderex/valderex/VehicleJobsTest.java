/*
 * Drives MainActivity against a Vehicle wired to the app's Bluetooth socket and checks both
 * directions of the link. One direction is the packets the app writes, matched by their text such
 * as "CF08". The other is what the screen, sounds, dialogs and static theApp state show after the
 * vehicle reports. @Before resets static state and attaches the vehicle, start or startPaired
 * builds the activity, and every step is followed by VehicleLink.settle so the link threads and
 * the main looper both run.
 */
package com.valderex.valderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.headsetkey.MediaButtonService;
import com.alnora.shake.ShakeDetector;
import com.valderex.stubs.vehicle.Vehicle;
import com.valderex.view.DashboardView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Main-screen jobs against the vehicle stand-in, joined to the app's Bluetooth socket by VehicleLink: the app
 * remembers the vehicle, connects at start and pairs with its stored password.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

	private Vehicle vehicle;
	private MainActivity main;

	@Before
	public void attachVehicle() throws Exception {
		// Static state lives as long as the process; each test starts as a fresh process would.
		theApp.resetAck();
		theApp.setPaired(false);
		MainActivity.powerSavingHintPending = true;
		MainActivity.guideShown = true;
		MainActivity.screenState = 1;
		theApp.setPowerKey(true);
		// shakesProtectUnprotectAndStart relies on this level together with the 0 to 40 jolts that
		// shake() sends.
		ShakeDetector.setLevel(3);
		vehicle = VehicleLink.attach(true);
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Without this sensor, getDefaultSensor in shake() would find no accelerometer to send
		// events for.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void detachVehicle() {
		// @After runs even when a test fails, so one test's link threads and vehicle never carry
		// over into the next.
		theApp.startHeartbeat(false);
		VehicleLink.detach();
	}

	/**
	 * Starts the main screen with this stored password and lets it connect. The password is stored under the
	 * blank key theApp keeps it in.
	 */
	private void start(String storedPassword) throws Exception {
		// commit writes at once, so the value is there before the activity built on the next line
		// reads it.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putString("", storedPassword).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle has no way of knowing when the start-up writes are done, so callers still wait
		// for the specific packets they need.
		VehicleLink.settle(800);
	}

	/** Starts the main screen, pairs, and lets the vehicle report its state. */
	private void startPaired() throws Exception {
		start("118109");
		// DF10 is the last of the three start-up writes checked in
		// connectsAtStartPairsAndReadsTheConfig, so the status sent next follows the whole start
		// sequence.
		assertTrue(vehicle.waitForPacket("DF10", 2000));
		vehicle.sendStatus(Vehicle.EVENT_NONE, 0, true);
		VehicleLink.settle(200);
	}

	private static SoundPool soundPool() throws Exception {
		// soundPool is a private static field of theApp, so it is read by reflection with a null
		// receiver. Its shadow records every resource played.
		Field field = theApp.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(null);
	}

	private static int backgroundOf(View view) {
		// getCreatedFromResId gives the resource the background drawable came from, so it can be
		// compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private void click(int id) throws Exception {
		// performClick runs the listener at once on the test thread, and settle then gives the
		// writer thread and the main looper their turn.
		main.findViewById(id).performClick();
		VehicleLink.settle(200);
	}

	@Test
	public void connectsAtStartPairsAndReadsTheConfig() throws Exception {
		start("118109");
		// The start-up writes are DFCC followed by the stored password, then DF08 and DF10.
		assertTrue(vehicle.waitForPacket("DFCC118109", 1000));
		assertTrue(vehicle.waitForPacket("DF08", 1000));
		assertTrue(vehicle.waitForPacket("DF10", 1000));
		VehicleLink.settle(200);
		assertTrue(vehicle.isPaired());
		assertEquals(R.drawable.bt_connected, backgroundOf(main.btConnectIcon));
		assertTrue(main.protectButton.isEnabled());
		assertTrue(main.inducingModeButton.isEnabled());
		// The mode config the vehicle answered (battery code 01 = 48 V).
		assertEquals(48, theApp.getBatteryMode());
	}

	@Test
	public void wrongStoredPasswordIsReplacedByTheDefault() throws Exception {
		// Trace: the stored 123456 goes out first as DFCC123456. The app then sends DFCC118109,
		// goes on with DF08, and keeps 118109 as its password, and the vehicle ends up paired.
		start("123456");
		assertTrue(vehicle.waitForPacket("DFCC123456", 1000));
		assertTrue(vehicle.waitForPacket("DFCC118109", 1000));
		assertTrue(vehicle.waitForPacket("DF08", 1000));
		assertEquals("118109", theApp.getBtPassword());
		assertTrue(vehicle.isPaired());
	}

	/** A vehicle with no password (after its own reset) pairs the app with none, which asks for a new one. */
	@Test
	public void vehicleWithNoPasswordAsksForANewOne() throws Exception {
		vehicle.resetPassword();
		start("");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.modify_psw_edit));
		((EditText) dialog.findViewById(R.id.modify_psw_edit)).setText("123456");
		((EditText) dialog.findViewById(R.id.confirm_modify_psw_edit)).setText("654321");
		// 123456 against 654321 do not match, so the psw_not_same toast appears and the dialog
		// stays open.
		dialog.findViewById(R.id.modify_btn).performClick();
		assertEquals(main.getString(R.string.psw_not_same),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.confirm_modify_psw_edit)).setText("123456");
		dialog.findViewById(R.id.modify_btn).performClick();
		assertFalse(dialog.isShowing());
		// Matching entries close the dialog and send DF14 with the new password, after which the
		// vehicle and theApp must both hold 123456.
		assertTrue(vehicle.waitForPacket("DF14123456", 1000));
		VehicleLink.settle(200);
		assertEquals("123456", vehicle.getPassword());
		assertEquals("123456", theApp.getBtPassword());
	}

	/** What one run saves comes back after a restart: the app pairs again with its saved password on its own. */
	@Test
	public void restartedAppReloadsItsSettingsAndPairs() throws Exception {
		// An earlier run's speed correction; the app saves all it loaded when it connects.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putInt("CorSpeed", 50).commit();
		startPaired();
		main.finish();
		VehicleLink.detach();
		// A new process starts with the defaults and a new socket.
		ShadowBluetoothDevice.reset();
		// 42 differs from the saved 50, so the last check passes only if the value was reloaded
		// from the preferences.
		theApp.setBtPassword("");
		theApp.setCorSpeed(42);
		theApp.setPaired(false);
		vehicle = VehicleLink.attach(true);
		// No password is set before this start, so the DFCC118109 expected below must come from
		// what the first run saved.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		VehicleLink.settle(800);
		assertTrue(vehicle.waitForPacket("DFCC118109", 1000));
		assertTrue(vehicle.isPaired());
		assertEquals(50, theApp.getCorSpeed());
	}

	@Test
	public void commandButtonsSendPacketsPlayEchoSoundsAndSetIcons() throws Exception {
		startPaired();
		SoundPool pool = soundPool();
		// Clears the sounds played while pairing, so each check below sees only sounds from these
		// clicks.
		shadowOf(pool).clearPlayed();

		// For each press the packet is awaited first, then a further 100 ms settle lets the sound
		// and icon changes run before they are checked.
		click(R.id.protect_btn);
		assertTrue(vehicle.waitForPacket("CF08", 1000));
		VehicleLink.settle(100);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shefang_1));
		assertTrue(main.shefangIcon.isEnabled());
		assertTrue(theApp.isProtectOn());

		click(R.id.unprotect_btn);
		assertTrue(vehicle.waitForPacket("CF04", 1000));
		VehicleLink.settle(100);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.jiefang_2));
		assertFalse(main.shefangIcon.isEnabled());
		assertTrue(main.jiesuoIcon.isEnabled());

		click(R.id.one_key_start_btn);
		assertTrue(vehicle.waitForPacket("CF06", 1000));
		VehicleLink.settle(100);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.one_key_start));
		assertTrue(main.onekeyStartIcon.isEnabled());

		click(R.id.find_car_btn);
		assertTrue(vehicle.waitForPacket("CF01", 1000));
		VehicleLink.settle(100);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.find_car));
		assertTrue(main.findCarIcon.isEnabled());

		click(R.id.mute_btn);
		assertTrue(vehicle.waitForPacket("CF02", 1000));
	}

	@Test
	public void modeDialogAndTheModeStatusBit() throws Exception {
		startPaired();
		// The mode button only opens a confirmation dialog; its exit_btn closes it and the phone
		// vibrates for 300 ms.
		click(R.id.inducing_mode_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.change_to_including_mode),
				((TextView) dialog.findViewById(R.id.connected_message)).getText().toString());
		dialog.findViewById(R.id.exit_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(300L, shadowOf(main.getSystemService(android.os.Vibrator.class)).getMilliseconds());

		// The vehicle reports inducing mode: only the remote button stays usable.
		vehicle.sendStatus(Vehicle.EVENT_NONE, 0x2000, true);
		VehicleLink.settle(200);
		// Status bit 0x2000 with true gives curMode 0. Further down, the same bit with false gives
		// curMode 1 and the enabled buttons swap.
		assertEquals(0, theApp.getCurMode());
		assertTrue(main.findViewById(R.id.remote_mode_btn).isEnabled());
		assertFalse(main.protectButton.isEnabled());

		click(R.id.remote_mode_btn);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.change_to_remote_mode),
				((TextView) dialog.findViewById(R.id.connected_message)).getText().toString());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());

		vehicle.sendStatus(Vehicle.EVENT_NONE, 0x2000, false);
		VehicleLink.settle(200);
		assertEquals(1, theApp.getCurMode());
		assertTrue(main.protectButton.isEnabled());
		assertFalse(main.findViewById(R.id.remote_mode_btn).isEnabled());
	}

	@Test
	public void readingsUpdateTheDashboardAndBatteryState() throws Exception {
		startPaired();
		// The first argument 2 shows as stallsSecondIcon selected, and 30 becomes both
		// currentSpeed and the dashboard's speed.
		vehicle.sendSpeed(2, 30);
		VehicleLink.settle(200);
		assertEquals(30, main.currentSpeed);
		assertEquals(30f, DashboardView.getCurSpeed(), 0.01f);
		assertTrue(main.stallsSecondIcon.isSelected());
		assertFalse(main.stallsFirstIcon.isSelected());

		vehicle.sendMileage(1234);
		VehicleLink.settle(200);
		// Mileage comes in tenths, so 1234 reads as 123.4.
		assertEquals(123.4f, theApp.getMileage(), 0.01f);

		// 48 V battery: 40.0 V is empty, 48.0 V is full.
		vehicle.sendVoltage(400);
		// Voltage is sent in tenths of a volt: 400 selects the exception icon and 480 clears it.
		VehicleLink.settle(200);
		assertTrue(main.batteryExceptionIcon.isSelected());
		vehicle.sendVoltage(480);
		VehicleLink.settle(200);
		assertFalse(main.batteryExceptionIcon.isSelected());

		// 48.0 V after 40.0 V, the frame split across two reads (AE C1 01 | E0): read whole, it is full again.
		vehicle.sendVoltage(400);
		VehicleLink.settle(200);
		// The first call leaves the frame incomplete. The icon clears only if the app keeps those
		// three bytes and completes the frame with the fourth, instead of dropping or misreading
		// the part.
		theApp.feedRxBytes(3, new byte[] { (byte) 0xAE, (byte) 0xC1, 0x01 });
		theApp.feedRxBytes(1, new byte[] { (byte) 0xE0 });
		VehicleLink.settle(200);
		assertFalse(main.batteryExceptionIcon.isSelected());
	}

	@Test
	public void alarmsShowDialogNotifyAndMuteStopsThem() throws Exception {
		// Every sound the app plays is a minute long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		startPaired();
		// Alert notifications other than "protect" are posted while the screen is off.
		shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		// false reports the alarm shown as car_vira_exception, while the true case below shows
		// car_lock_exception in the same dialog.
		vehicle.sendAlarm(false);
		VehicleLink.settle(300);
		assertTrue(main.zhendongAlarmIcon.isEnabled());
		assertNotNull(shadowOf(manager).getNotification(R.string.notify_car_alarm));
		assertTrue(theApp.carAlarmPlaying);
		assertTrue(theApp.carAlarmPlayer.isPlaying());
		Dialog dialog = main.carExceptionDialog;
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.car_vira_exception),
				((TextView) dialog.findViewById(R.id.car_exception_message)).getText().toString());
		dialog.findViewById(R.id.confirm_exception).performClick();
		assertFalse(dialog.isShowing());

		// Mute sends CF02 and also ends the local alarm: carAlarmPlaying is cleared and the player
		// set to null.
		click(R.id.mute_btn);
		assertTrue(vehicle.waitForPacket("CF02", 1000));
		VehicleLink.settle(200);
		assertFalse(main.zhendongAlarmIcon.isEnabled());
		assertFalse(theApp.carAlarmPlaying);
		assertNull(theApp.carAlarmPlayer);

		vehicle.sendAlarm(true);
		VehicleLink.settle(300);
		// The dialog dismissed above shows again for the next alarm, now with the lock message.
		assertTrue(main.carExceptionDialog.isShowing());
		assertEquals(main.getString(R.string.car_lock_exception),
				((TextView) main.carExceptionDialog.findViewById(R.id.car_exception_message)).getText().toString());
	}

	@Test
	public void linkLossResetsTheScreenNotifiesAndReconnects() throws Exception {
		startPaired();
		shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app is in front (its toasts and the connecting dialog show only then).
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, MainActivity.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// Closing the vehicle's end is the link loss, and the toast, disabled controls,
		// disconnected icon and notification must all follow within 500 ms.
		vehicle.close();
		VehicleLink.settle(500);
		assertEquals(main.getString(R.string.bt_spp_device_lost), ShadowToast.getTextOfLatestToast());
		assertFalse(main.protectButton.isEnabled());
		assertEquals(R.drawable.bt_disconnected, backgroundOf(main.btConnectIcon));
		assertNotNull(shadowOf(manager).getNotification(R.string.notify_bt_disconnect));
		assertFalse(BluetoothHelper.isConnected());
		// The link tries the saved address again after its pause.
		VehicleLink.settle(3500);
		// Only the dialog is checked, because Robolectric's one socket cannot connect again.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(main.getString(R.string.please_wait_connect_bt),
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void headsetAndPowerKeyPressesProtectUnprotectAndStart() throws Exception {
		startPaired();
		// Power key: each real screen toggle is a press.
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		VehicleLink.settle(100);
		// 1200 ms of looper time with no further toggle lets the single press be acted on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(vehicle.waitForPacket("CF08", 1000));
		VehicleLink.settle(200);

		// ON then OFF 300 ms apart count as two presses in one burst, so CF04 is sent.
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(vehicle.waitForPacket("CF04", 1000));
		VehicleLink.settle(200);

		// Headset key: the service listens for the plug; three releases of the hook key.
		Robolectric.buildService(MediaButtonService.class).create();
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
		plug.putExtra("state", 1);
		main.sendBroadcast(plug);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
			button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			main.sendBroadcast(button);
			// 200 ms between releases keeps all three presses in one burst. The 1000 ms idle after
			// the loop lets three presses be acted on as CF06.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(vehicle.waitForPacket("CF06", 1000));
	}

	@Test
	public void shakesProtectUnprotectAndStart() throws Exception {
		startPaired();
		// shake(n) makes n jolts, and 1, 2 and 3 jolts send CF08, CF04 and CF06.
		shake(1);
		assertTrue(vehicle.waitForPacket("CF08", 1000));
		VehicleLink.settle(200);
		shake(2);
		assertTrue(vehicle.waitForPacket("CF04", 1000));
		VehicleLink.settle(200);
		shake(3);
		assertTrue(vehicle.waitForPacket("CF06", 1000));
	}

	/** Moves the phone: count sharp jolts 600 ms apart, then waits for the burst to be reported. */
	private void shake(int count) {
		SensorManager manager = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < count; i++) {
			// 500 ms at rest, then x goes from 0 to 40 within 110 ms, so each pass takes about 610
			// ms.
			pause(500);
			sensors.sendSensorEventToListeners(event(accelerometer, 0f));
			pause(110);
			sensors.sendSensorEventToListeners(event(accelerometer, 40f));
		}
		// 1900 ms of looper time with no jolts lets the detector report the whole burst.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
	}

	/** Lets time pass on both the wall clock and the main looper's clock. */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		// Both clocks move by the same amount, so the jolts are spaced the same whichever clock
		// the detector reads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SensorEvent event(Sensor sensor, float x) {
		// Only x moves and y and z stay 0, so the size of the jolt is the x value alone.
		return SensorEventBuilder.newBuilder(sensor, new float[] { x, 0f, 0f }).build();
	}
}
