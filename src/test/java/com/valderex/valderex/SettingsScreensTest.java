/*
 * Drives the app's secondary screens under Robolectric the way a user reaches them from the main
 * screen, checking each against a simulated vehicle and a local HTTP update server. Each test
 * builds MainActivity, clicks a control, and then calls open to turn the intent that activity
 * started into a live screen. VehicleLink.settle, sent and waitFor let background threads and the
 * main looper run until an expected packet, toast or dialog appears. The vehicle and updateServer
 * fields are shared by a test and its helpers, and static state such as theApp's flags and
 * UpdateManager.downloadBaseUrl is reset around every test so that no test depends on which one
 * ran before it.
 */
package com.valderex.valderex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.shake.ShakeDetector;
import com.ant.liao.GifView;
import com.valderex.stubs.vehicle.Vehicle;
import com.valderex.stubs.update.UpdateServer;
import com.valderex.update.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The secondary screens as the main screen opens them: about, help, the GIF guides and the app
 * update against the update-server replacement (stubs/update).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * A second address, different from VehicleLink.ADDRESS, for a found device that must be told
	 * apart from the paired vehicle; in the scan test it has the stronger signal and is expected
	 * to win.
	 */
	static final String OTHER_ADDRESS = "00:11:22:33:44:66";
	/**
	 * Set only by startUpdateServer, so it stays null in tests that run their own HttpServer; the
	 * teardown checks for that.
	 */
	private UpdateServer updateServer = null;
	/**
	 * The simulated vehicle of the current test, assigned by openBtSet or openConnectedMain and
	 * read by sent; JUnit builds a fresh instance per test, so it starts null each time.
	 */
	private Vehicle vehicle = null;

	/**
	 * Static app state lives on across tests in the same JVM, so the acknowledgement and pairing
	 * flags are reset before every test.
	 */
	@Before
	public void freshProcessState() {
		theApp.resetAck();
		theApp.setPaired(false);
		// These MainActivity statics get the same values before each test, so openMain behaves the
		// same whatever ran earlier.
		MainActivity.guideShown = true;
		MainActivity.powerSavingHintPending = true;
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer with the shadow sensor manager, so code asking SensorManager
		// for one finds it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void stopServerAndVehicle() {
		// The heartbeat is stopped before the vehicle is detached.
		theApp.startHeartbeat(false);
		VehicleLink.detach();
		if (updateServer != null) {
			updateServer.stop();
		}
		// downloadBaseUrl is static and the update tests point it at a local server, so it is put
		// back here for the tests that follow.
		UpdateManager.downloadBaseUrl = "http://203.0.113.10:8087/download/app/";
	}

	/** About (title bar's left button) shows the version; Back closes it. Help loads its page; a slide closes it. */
	@Test
	public void aboutAndHelpOpenAndClose() {
		MainActivity main = openMain();
		// The title bar's left button starts AboutActivity, which open then builds from the intent
		// main recorded.
		main.findViewById(R.id.left_btn).performClick();
		AboutActivity about = open(main, AboutActivity.class);
		assertEquals(about.getString(R.string.declare_title_tongyong_), text(about, R.id.title_content));
		assertEquals(about.getString(R.string.about8) + "v1", text(about, R.id.txtAbout8));
		assertEquals(View.GONE, about.findViewById(R.id.btn_feedback).getVisibility());
		// Back goes straight to onKeyDown rather than through the window, so this checks the
		// activity's own key handling.
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());

		main.findViewById(R.id.right_btn).performClick();
		HelpActivity help = open(main, HelpActivity.class);
		WebView web = (WebView) help.findViewById(R.id.webHelp);
		// Robolectric's WebView does not render; getLastLoadedUrl only records which asset page
		// the help screen asked for.
		assertEquals("file:///android_asset/help_tongyong_en.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Help slides to the right (direction 1): a drag past 1/8 of the width, then the slide-out ends.
		slide(help, 300, 0);
		assertTrue(help.isFinishing());
	}

	/** Start without a paired vehicle: the pairing guide shows its GIF; its button opens Bluetooth settings. */
	@Test
	public void pairingGuideShowsGifAndLeadsToBluetoothSettings() {
		MainActivity main = openMain();
		// With setPaired(false) from setup, starting main is enough to start the guide; no click
		// comes first.
		BtCtrlAnimActivity guide = open(main, BtCtrlAnimActivity.class);
		assertTrue(guide.findViewById(R.id.gv_bt_ctrl_anim) instanceof GifView);

		// First use is set to true so that the button can be seen clearing it.
		theApp.setFirstUse(true);
		guide.findViewById(R.id.btn_has_clicked).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
		assertTrue(!theApp.isFirstUse());
		// Earlier for-result starts are skipped until the one with request code 4, whose OK result
		// is handed back to main; main should then start BtSetActivity.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		while (request.requestCode != 4) {
			request = shadowOf(main).getNextStartedActivityForResult();
		}
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		open(main, BtSetActivity.class);
	}

	/** Software settings → check for update: the server has a newer version; confirm downloads it and installs. */
	@Test
	public void updateCheckDownloadsAndInstallsNewerVersion() throws Exception {
		// UpdateServer serves the stubs/update folder as it is, including the info file that
		// offers a newer version.
		startUpdateServer(new File("stubs/update"));
		downloadsAndInstallsUpdate();
	}

	/** The same from a server that sends no Content-Length (a chunked reply): the whole APK is saved. */
	@Test
	public void updateWithoutContentLengthIsDownloadedWhole() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is read back through getAddress
		// to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(UpdateServer.DOWNLOAD_PATH, exchange -> {
			// The file name is whatever follows DOWNLOAD_PATH in the request path, and it is read
			// from stubs/update.
			String name = exchange.getRequestURI().getPath().substring(UpdateServer.DOWNLOAD_PATH.length());
			// A length of 0 makes the JDK server use chunked transfer encoding, so the client gets
			// no Content-Length and must read to the end of the stream.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(Files.readAllBytes(new File("stubs/update", name).toPath()));
			exchange.close();
		});
		server.start();
		UpdateManager.downloadBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + UpdateServer.DOWNLOAD_PATH;
		// External storage is marked mounted here, as startUpdateServer does, before the download
		// runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			downloadsAndInstallsUpdate();
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave its port
			// open.
			server.stop(0);
		}
	}

	/**
	 * Shared body of both download tests: confirm the info dialog, wait for the download_ok toast,
	 * then check that the install intent points to a file equal byte for byte to the stub.
	 */
	private void downloadsAndInstallsUpdate() throws Exception {
		SoftSetActivity softSet = openSoftSet();
		softSet.findViewById(R.id.app_update_layout).performClick();
		Dialog info = waitForDialog(R.id.connected_message);
		assertEquals(softSet.getString(R.string.soft_update_info), text(info, R.id.connected_message));
		info.findViewById(R.id.exit_btn).performClick();
		// toastText returns null until a toast exists, so the null check comes before equals.
		waitFor(() -> toastText() != null && toastText().equals(softSet.getString(R.string.download_ok)));
		// An extra 700 ms followed by an idle lets the install start that follows the toast reach
		// the shadow's list of started activities.
		waitThenIdle(700);
		Intent install = shadowOf(softSet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// A download cut short would differ from stubs/update/.txt here, which is how truncation
		// is caught.
		assertArrayEquals(Files.readAllBytes(new File("stubs/update/.txt").toPath()), Files.readAllBytes(apk.toPath()));
	}

	/** Check for update when the server's version is not newer: "no update". */
	@Test
	public void updateCheckReportsLatest() throws Exception {
		// A temporary folder holds only the info file, with apk_ver V1, a version that is not
		// newer than the installed one.
		File folder = Files.createTempDirectory("update").toFile();
		Files.write(new File(folder, "cwatchinfo.txt").toPath(), "{\"apk_ver\":\"V1\"}".getBytes("UTF-8"));
		startUpdateServer(folder);
		SoftSetActivity softSet = openSoftSet();
		softSet.findViewById(R.id.app_update_layout).performClick();
		waitFor(() -> softSet.getString(R.string.no_update).equals(toastText()));
	}

	/** Bluetooth settings: paired vehicles and found vehicles (with RSSI) are listed; tapping the paired one connects and pairs. */
	@Test
	public void bluetoothSettingsListsVehiclesAndTappedOneConnects() throws Exception {
		BtSetActivity btSet = openBtSet("118109");
		ListView paired = (ListView) btSet.findViewById(R.id.paired_devices_listview);
		assertEquals(1, paired.getAdapter().getCount());
		assertEquals(VehicleLink.NAME, rowText(paired, 0, android.R.id.text1));
		assertEquals(VehicleLink.ADDRESS, rowText(paired, 0, android.R.id.text2));
		// Of the two found devices only the first is listed; the one named phone is left out, so
		// the row count stays at 1.
		found(OTHER_ADDRESS, "TieTaWang-EV02", -50);
		found("00:11:22:33:44:77", "phone", -40);
		ListView other = (ListView) btSet.findViewById(R.id.other_devices_listview);
		assertEquals(1, other.getAdapter().getCount());
		assertEquals("TieTaWang-EV02", rowText(other, 0, android.R.id.text1));
		assertEquals("RSSI -50 dBm", rowText(other, 0, android.R.id.text2));

		// A null view is passed, so the item-click handling is driven by the position alone.
		paired.performItemClick(null, 0, 0);
		// DFCC followed by the stored password is the pairing request the tap must produce.
		assertTrue(sent(vehicle, "DFCC118109"));
		VehicleLink.settle(600);
		assertTrue(vehicle.getReceived().contains("DF08"));
		assertTrue(vehicle.getReceived().contains("DF10"));
		assertEquals(VehicleLink.ADDRESS, BluetoothHelper.getAddress());
		assertTrue(btSet.isFinishing());

		// A bonded device whose name is not cached, ahead of the vehicle: the vehicle is still listed.
		BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
				new LinkedHashSet<BluetoothDevice>(Arrays.asList(nameless, VehicleLink.device())));
		// A new BtSetActivity is built directly so that it reads the bonded set just replaced,
		// with the nameless device first.
		paired = (ListView) Robolectric.buildActivity(BtSetActivity.class).setup().get()
				.findViewById(R.id.paired_devices_listview);
		assertEquals(1, paired.getAdapter().getCount());
	}

	/** When the scan ends, the found vehicle with the strongest signal is connected. */
	@Test
	public void bluetoothSettingsConnectsStrongestAfterScan() throws Exception {
		BtSetActivity btSet = openBtSet("118109");
		found("00:11:22:33:44:77", "tietawang-EV03", -70);
		found(OTHER_ADDRESS, "tietawang-EV02", -55);
		// The choice is triggered by broadcasting that discovery has finished; no row is tapped.
		// Between -70 and -55, -55 is stronger, so OTHER_ADDRESS is expected.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		VehicleLink.settle(2000);
		assertTrue(sent(vehicle, "DFCC118109"));
		assertEquals(OTHER_ADDRESS, BluetoothHelper.getAddress());
	}

	/** A wrong stored password: the dialog takes two matching entries and pairs with them. */
	@Test
	public void wrongPasswordDialogPairsWithEnteredPassword() throws Exception {
		BtSetActivity btSet = openBtSet("123456");
		((ListView) btSet.findViewById(R.id.paired_devices_listview)).performItemClick(null, 0, 0);
		// The stored 123456 is sent first and the vehicle refuses it, which leads to the
		// wrong_psw_reset toast.
		assertTrue(sent(vehicle, "DFCC123456"));
		VehicleLink.settle(300);
		assertEquals(btSet.getString(R.string.wrong_psw_reset), toastText());
		enterPassword("118109", "118109");
		assertTrue(sent(vehicle, "DFCC118109"));
		VehicleLink.settle(600);
		assertTrue(vehicle.isPaired());
		assertTrue(btSet.isFinishing());
	}

	/** Three wrong entries: the exit dialog; its default-password button stores 118109 and exits the app. */
	@Test
	public void thirdWrongPasswordOffersDefaultPasswordAndExit() throws Exception {
		BtSetActivity btSet = openBtSet("123456");
		((ListView) btSet.findViewById(R.id.paired_devices_listview)).performItemClick(null, 0, 0);
		VehicleLink.settle(600);
		// Three rounds, each entering 222222 twice and giving the vehicle 300 ms to refuse it;
		// after the third refusal the exit dialog is the latest one.
		for (int i = 0; i < 3; i++) {
			enterPassword("222222", "222222");
			VehicleLink.settle(300);
		}
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(btSet.getString(R.string.paired_failed), text(exit, R.id.connected_message));
		// The click ends the app, so it runs inside ExitTrap.run; the trap's status is expected to
		// be 0.
		ExitTrap trap = ExitTrap.run(() -> exit.findViewById(R.id.exit_btn).performClick());
		assertEquals("118109", theApp.getBtPassword());
		assertEquals(Integer.valueOf(0), trap.status);
	}

	/** The vehicle has no password for this app (stored one empty): the dialog sets a new one (DF 14). */
	@Test
	public void noPasswordDialogSetsNewPassword() throws Exception {
		BtSetActivity btSet = openBtSet("118109");
		((ListView) btSet.findViewById(R.id.paired_devices_listview)).performItemClick(null, 0, 0);
		// Run the main looper task by task until the pairing request is out; the stored password is then
		// empty when the vehicle's answer is handled.
		for (int i = 0; i < 300 && !vehicle.getReceived().contains("DFCC118109"); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// Emptying the stored password here is what makes the app treat the vehicle as having none
		// for it.
		theApp.setBtPassword("");
		VehicleLink.settle(300);
		// The 12345 entry is refused with the input_new_psw toast; the same dialog then takes
		// 654321, which goes out after DF14.
		enterPassword("12345", "12345");
		assertEquals(btSet.getString(R.string.input_new_psw), toastText());
		enterPassword("654321", "654321");
		assertTrue(sent(vehicle, "DF14654321"));
		VehicleLink.settle(300);
		assertEquals("654321", vehicle.getPassword());
		assertTrue(btSet.isFinishing());
	}

	/** The vehicle cannot be reached: "car near?" → want to connect → factory recovery → cancel-paired guide → exit. */
	@Test
	public void unreachableVehicleLeadsToFactoryRecoveryAndCancelPairing() throws Exception {
		BtSetActivity btSet = openBtSet("118109");
		// The unreachable-vehicle hint checks the running tasks, so BtSetActivity is made their
		// top first.
		foreground(BtSetActivity.class);
		// The vehicle is off: its socket is closed, so the connect fails.
		VehicleLink.device().createRfcommSocketToServiceRecord(java.util.UUID.randomUUID()).close();
		((ListView) btSet.findViewById(R.id.paired_devices_listview)).performItemClick(null, 0, 0);
		VehicleLink.settle(1000);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(btSet.getString(R.string.bt_spp_car_near), text(hint, R.id.txt_message));
		hint.findViewById(R.id.btn_yes).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(btSet.getString(R.string.bt_spp_want_to_connect), text(confirm, R.id.txt_message));
		confirm.findViewById(R.id.btn_yes).performClick();
		Dialog recovery = ShadowDialog.getLatestDialog();
		assertEquals(btSet.getString(R.string.will_to_recovery_factory_set), text(recovery, R.id.txt_message));
		// Distance is moved off its default so that the recovery's reset to -60 can be seen.
		theApp.setDistance(-75);
		recovery.findViewById(R.id.btn_ok).performClick();
		assertEquals(-60, theApp.getDistance());
		assertEquals(42, theApp.getCorSpeed());
		// Recovery also clears the stored address, so the app no longer connects to this vehicle
		// on its own.
		assertEquals("", BluetoothHelper.getAddress());

		BtCancelPairedAnimActivity guide = open(btSet, BtCancelPairedAnimActivity.class);
		guide.findViewById(R.id.btn_has_clicked).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
		// The cancel-pairing result ends the app, so delivering it runs inside ExitTrap.
		ExitTrap trap = ExitTrap.run(() -> shadowOf(btSet).receiveResult(
				shadowOf(btSet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()));
		assertTrue(btSet.isFinishing());
		assertEquals(Integer.valueOf(0), trap.status);
	}

	/** Software settings: each control changes theApp, the DF 20 / DF 18 packets reach the vehicle, leaving saves. */
	@Test
	public void softwareSettingsChangeSaveAndSendConfig() throws Exception {
		SoftSetActivity softSet = openConnectedSoftSet();
		assertTrue(sent(vehicle, "DF10"));

		SeekBar distance = (SeekBar) softSet.findViewById(R.id.distance_seekbar);
		// setProgress does not call onStopTrackingTouch, so the test calls it; that call stores
		// the value and sends DF20.
		distance.setProgress(30);
		softSet.onStopTrackingTouch(distance);
		assertEquals(-70, theApp.getDistance());
		assertTrue(sent(vehicle, "DF20E7BA0C"));
		SeekBar speed = (SeekBar) softSet.findViewById(R.id.skbSpeed);
		speed.setProgress(20);
		softSet.onStopTrackingTouch(speed);
		assertEquals(45, theApp.getCorSpeed());
		assertEquals("45", text(softSet, R.id.txtSpeedCur));
		// The DF 20 acknowledgement re-arms the one-shot send a second later.
		VehicleLink.settle(1300);
		((RadioButton) softSet.findViewById(R.id.vibration_sensitivity_high_btn)).performClick();
		assertEquals(2, theApp.getVibLevel());
		assertTrue(sent(vehicle, "DF20E7BA19"));

		boolean unlock = theApp.isAutoUnlock();
		softSet.findViewById(R.id.auto_unlock_and_start_toggle).performClick();
		assertEquals(!unlock, theApp.isAutoUnlock());
		VehicleLink.settle(300);
		// DF 18 flags battery lock: flags 4F with auto unlock, 47 without; battery code 01 = 48 V.
		assertTrue(vehicle.getModeConfig().startsWith((unlock ? "47" : "4F") + "01"));
		((ToggleButton) softSet.findViewById(R.id.auto_voice_toggle)).setChecked(!theApp.isAutoVoice());
		boolean voice = theApp.isAutoVoice();
		((ToggleButton) softSet.findViewById(R.id.toggle_power_key)).setChecked(!theApp.isPowerKey());
		boolean powerKey = theApp.isPowerKey();
		((ToggleButton) softSet.findViewById(R.id.toggle_power_saving)).setChecked(!theApp.isPowerSaving());
		boolean powerSaving = theApp.isPowerSaving();
		softSet.findViewById(R.id.lay_shake).performClick();
		Spinner shake = (Spinner) softSet.findViewById(R.id.spn_shake);
		// The spinner's selection listener arrives through the main looper, so idle has to run
		// before ShakeDetector.getLevel is read.
		shake.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ShakeDetector.getLevel());

		// Leaving through the left button is what writes the settings to the MainActivity
		// preferences file.
		softSet.findViewById(R.id.left_btn).performClick();
		assertTrue(softSet.isFinishing());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity",
				Context.MODE_PRIVATE);
		assertEquals(-70, prefs.getInt("Distance", 0));
		assertEquals(45, prefs.getInt("CorSpeed", 0));
		assertEquals(2, prefs.getInt("VibLevel", 0));
		// Each boolean default passed to getBoolean is the opposite of the expected value, so a
		// missing key fails the check.
		assertEquals(!unlock, prefs.getBoolean("AutoUnlock", unlock));
		assertEquals(voice, prefs.getBoolean("AutoVoice", !voice));
		assertEquals(powerKey, prefs.getBoolean("PowerKey", !powerKey));
		assertEquals(powerSaving, prefs.getBoolean("PowerSaving", !powerSaving));
		assertEquals(3, prefs.getInt("ShakeLevel", 0));
	}

	/** Software settings → factory reset: defaults back, DF 20 and the default password sent, pairing cancelled. */
	@Test
	public void softwareSettingsFactoryResetSendsDefaultsAndCancelsPairing() throws Exception {
		SoftSetActivity softSet = openConnectedSoftSet();
		// Distance and voice are moved off their defaults first, so the reset to -60 and to voice
		// off shows.
		theApp.setDistance(-75);
		theApp.setAutoVoice(true);
		softSet.findViewById(R.id.factory_set_layout).performClick();
		Dialog reset = ShadowDialog.getLatestDialog();
		assertEquals(softSet.getString(R.string.confirm_factory_set), text(reset, R.id.connected_message));
		reset.findViewById(R.id.exit_btn).performClick();
		assertEquals(-60, theApp.getDistance());
		assertTrue(!theApp.isAutoVoice());
		assertTrue(sent(vehicle, "DF20E7C40C"));
		// After the reset, DF14 carries the default password 118109 to the vehicle.
		assertTrue(sent(vehicle, "DF14118109"));
		assertEquals("", BluetoothHelper.getAddress());
		BtCancelPairedAnimActivity guide = open(softSet, BtCancelPairedAnimActivity.class);
		guide.findViewById(R.id.btn_has_clicked).performClick();
		ExitTrap trap = ExitTrap.run(() -> shadowOf(softSet).receiveResult(
				shadowOf(softSet).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()));
		assertTrue(softSet.isFinishing());
		assertEquals(Integer.valueOf(0), trap.status);
	}

	/** Modify password: the old one must match, new and confirm must match; the vehicle confirms the change. */
	@Test
	public void modifyPasswordChecksEntriesAndVehicleConfirms() throws Exception {
		SoftSetActivity softSet = openConnectedSoftSet();
		softSet.findViewById(R.id.password_set_layout).performClick();
		ModifyPswActivity modify = open(softSet, ModifyPswActivity.class);
		// Three tries on the same screen: wrong old password, new and confirm differing, then a
		// valid entry; each click is checked alone and the screen stays open until the last.
		fill(modify, "111111", "222222", "222222");
		assertEquals(modify.getString(R.string.old_psw_error), toastText());
		fill(modify, "118109", "222222", "333333");
		assertEquals(modify.getString(R.string.psw_not_same), toastText());
		fill(modify, "118109", "222222", "222222");
		assertTrue(sent(vehicle, "DF14222222"));
		VehicleLink.settle(300);
		assertEquals("222222", vehicle.getPassword());
		assertEquals(modify.getString(R.string.modify_psw_success), toastText());
		assertTrue(modify.isFinishing());
	}

	/** After the first protect, unprotect and start, the protect hint screen opens; Back closes it. */
	@Test
	public void protectHintOpensAfterFirstUseOfTheControls() throws Exception {
		MainActivity main = openConnectedMain();
		// Each control is clicked once and given 300 ms; the hint screen opens only after all
		// three have been used.
		for (int id : new int[] { R.id.protect_btn, R.id.unprotect_btn, R.id.one_key_start_btn }) {
			main.findViewById(id).performClick();
			VehicleLink.settle(300);
		}
		AboutProtectActivity hint = open(main, AboutProtectActivity.class);
		assertEquals(View.VISIBLE, hint.findViewById(R.id.title_content).getVisibility());
		hint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hint.isFinishing());
	}

	// ---- helpers ----

	/** The main screen with the vehicle known but not connected, then its Bluetooth settings screen. */
	private BtSetActivity openBtSet(String storedPassword) throws Exception {
		// attach(false) leaves the vehicle known but not connected, so pairing starts from the
		// settings screen.
		vehicle = VehicleLink.attach(false);
		MainActivity main = openMain();
		// The password is stored after main is built and before the settings screen opens, and it
		// is the one the first pairing request sends.
		theApp.setBtPassword(storedPassword);
		main.findViewById(R.id.bt_setting).performClick();
		BtSetActivity btSet = open(main, BtSetActivity.class);
		VehicleLink.settle(300);
		return btSet;
	}

	/** The main screen connected to and paired with the vehicle. */
	MainActivity openConnectedMain() throws Exception {
		// attach(true) gives a vehicle that main connects to on start, without any click.
		vehicle = VehicleLink.attach(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The stored password is read from the blank preference key at start (hidden); set it as paired.
		theApp.setBtPassword("118109");
		VehicleLink.settle(800);
		// DF10 is expected once the connection is up; the vehicle then answers with a status
		// report that the app handles during the 200 ms settle.
		assertTrue(sent(vehicle, "DF10"));
		vehicle.sendStatus(Vehicle.EVENT_NONE, 0, true);
		VehicleLink.settle(200);
		return main;
	}

	private SoftSetActivity openConnectedSoftSet() throws Exception {
		MainActivity main = openConnectedMain();
		main.findViewById(R.id.sofl_setting).performClick();
		SoftSetActivity softSet = open(main, SoftSetActivity.class);
		VehicleLink.settle(300);
		return softSet;
	}

	/** Lets the app run (main looper included) until the vehicle has received this packet (3 s at most). */
	static boolean sent(Vehicle vehicle, String packet) throws InterruptedException {
		// At most 60 rounds of 50 ms, about 3 s, stopping at the first match; the final contains
		// check reports the result of the last round as well.
		for (int i = 0; i < 60 && !vehicle.getReceived().contains(packet); i++) {
			VehicleLink.settle(50);
		}
		return vehicle.getReceived().contains(packet);
	}

	/** A discovery result for a device that is not bonded. */
	static void found(String address, String name, int rssi) {
		// getRemoteDevice gives the device object for the address, and its name is set on the
		// shadow so the receiver can read it.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		// EXTRA_RSSI is stored as a short, the type the platform uses for it, so a receiver
		// reading it as a short finds the value.
		intent.putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String rowText(ListView list, int position, int textId) {
		// getView with a null convertView builds a fresh row, so this works even though the
		// ListView was never laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/** Types both entries of the password dialog and confirms. */
	static void enterPassword(String first, String second) {
		// The latest dialog is taken to be the password dialog, so calls must come after it has
		// shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.modify_psw_edit)).setText(first);
		((EditText) dialog.findViewById(R.id.confirm_modify_psw_edit)).setText(second);
		dialog.findViewById(R.id.modify_btn).performClick();
	}

	static void fill(ModifyPswActivity modify, String old, String newPassword, String confirm) {
		((EditText) modify.findViewById(R.id.old_password_ed)).setText(old);
		((EditText) modify.findViewById(R.id.new_password_ed)).setText(newPassword);
		((EditText) modify.findViewById(R.id.confirm_password_ed)).setText(confirm);
		// One click per call; the toast or result is checked by the caller afterwards.
		modify.findViewById(R.id.confirm_password_btn).performClick();
	}

	/** Makes this screen the top of the running task, as the foreground checks read it. */
	static void foreground(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only topActivity is filled in, and this single task replaces whatever task list the
		// shadow held.
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private void startUpdateServer(File folder) throws Exception {
		updateServer = new UpdateServer(folder);
		// start(0) lets the server pick a free port, which getBaseUrl then includes.
		updateServer.start(0);
		UpdateManager.downloadBaseUrl = updateServer.getBaseUrl();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 600 ms of sleep followed by an idle lets background start-up work post its results
		// before the test goes on.
		waitThenIdle(600);
		return main;
	}

	static SoftSetActivity openSoftSet() {
		MainActivity main = openMain();
		main.findViewById(R.id.sofl_setting).performClick();
		SoftSetActivity softSet = open(main, SoftSetActivity.class);
		// A shorter 200 ms wait, enough for the settings screen's posted start-up work.
		waitThenIdle(200);
		return softSet;
	}

	/** Builds the screen of the given class from the intents the activity started, as Android would. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent;
		// getNextStartedActivity removes each intent it returns, so non-matching starts before the
		// match are dropped, and opening the same screen twice needs two starts.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return Robolectric.buildActivity(screen, intent).setup().get();
			}
		}
		// No match means the screen was never started; fail ends the test, so the null return is
		// never used.
		fail(screen.getSimpleName() + " was not started");
		return null;
	}

	/** Drags the screen's sliding layout by dx/dy and lets the slide-out animation run to its end. */
	static void slide(Activity screen, int dx, int dy) {
		View root = screen.getWindow().getDecorView();
		// A fixed 480 by 800 layout gives the sliding view a known width: 480 / 8 is 60, so a 300
		// px drag is well past the threshold.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		View sliding = screen.findViewById(R.id.laySliding);
		long t = SystemClock.uptimeMillis();
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten MOVE steps at i/10 of the distance; for dx 300 the x values run 130, 160, up to
			// 400.
			sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx * i / 10,
					100 + dy * i / 10, 0));
		}
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		// Advancing the looper clock by 300 ms lets the slide-out animation reach its end time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Drawing is where scrolling views compute their next position, so two draws onto an
		// offscreen bitmap let the slide-out finish and close the screen.
		root.draw(canvas);
		root.draw(canvas);
	}

	/** The GIF view is laid out at the size the guide computed and draws the GIF's first frame. */
	static String text(Activity screen, int id) {
		// The cast fails with ClassCastException if the id names a view that is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, plain or with its own view (a text view, maybe inside a layout). */
	static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		// A custom toast view is followed through its first children down to a leaf, which is read
		// when it is a TextView.
		while (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
			view = ((android.view.ViewGroup) view).getChildAt(0);
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// A plain toast has no custom text view, so the shadow's recorded text is returned
		// instead.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a dialog with the given view to show. */
	static Dialog waitForDialog(int viewId) {
		// The dialog must exist, be showing and contain the view, which tells it apart from an
		// older dialog still being the latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * A small functional interface, so that tests can pass lambdas to waitFor.
	 */
	interface Condition {
		boolean holds();
	}

	/** Lets the app's threads run and idles the main looper until the condition holds (5 s at most). */
	static void waitFor(Condition condition) {
		// 100 rounds of about 50 ms each, so about 5 s. The looper is idled before each check so
		// posted work counts, and a timeout fails the test.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			waitThenIdle(50);
		}
		fail("timed out");
	}

	/**
	 * An interrupted sleep is ignored, and the main looper is idled either way.
	 */
	static void waitThenIdle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
