/*
 * Checks the dashboard and charger screens as they react to frames sent over the app's Bluetooth
 * link by a simulated Vehicle. Each test starts from connect(), which resets static flags that
 * outlive a test, adds an accelerometer, attaches the Vehicle, builds MainActivity and waits until
 * the app has written its DF10 command. detach() turns the heartbeat and charging work off and
 * drops the link. Screens are opened the way the main screen starts them: the test takes the
 * recorded intent and builds the activity from it.
 */
package com.valderex.valderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valderex.stubs.vehicle.Vehicle;
import com.valderex.view.DashboardView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

/**
 * The dashboard and the charger screen, opened as the main screen opens them, with the vehicle
 * stand-in sending the frames.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardChargerTest {
	private Vehicle vehicle;
	private MainActivity main;

	@Before
	public void connect() throws Exception {
		// Static state in theApp and MainActivity lives as long as the test process, so it is
		// reset before every test to give each one the same starting flags.
		theApp.resetAck();
		theApp.setPaired(false);
		MainActivity.guideShown = true;
		MainActivity.powerSavingHintPending = true;
		MainActivity.chargingNoticeShown = false;
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer with the shadow SensorManager, so a lookup of that sensor
		// type finds one when MainActivity is built.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		vehicle = VehicleLink.attach(true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		theApp.setBtPassword("118109");
		VehicleLink.settle(800);
		// Fails early if the link never came up, judged by whether the DF10 command reached the
		// Vehicle.
		assertTrue(SettingsScreensTest.sent(vehicle, "DF10"));
		VehicleLink.settle(200);
	}

	@After
	public void detach() {
		theApp.startHeartbeat(false);
		theApp.startCharging(false);
		VehicleLink.detach();
	}

	/** Dashboard: voltage, battery level, speed with gear, mileage and a fault icon follow the frames; Back closes it. */
	@Test
	public void dashboardFollowsVehicleFramesAndBackCloses() throws Exception {
		DashboardActivity dashboard = openDashboard();
		// Worked values from the assertions: voltage 480 shows as "48.0V" with battery level 4,
		// and mileage 123 shows as "12.3KM". Dropping to 400 below gives level 0 and the battery
		// fault mark.
		vehicle.sendVoltage(480);
		vehicle.sendSpeed(2, 30);
		vehicle.sendMileage(123);
		vehicle.sendStatus(Vehicle.EVENT_NONE, 0x0800, true);
		VehicleLink.settle(300);
		assertEquals("48.0V", SettingsScreensTest.text(dashboard, R.id.dashaboard_dianya));
		assertEquals(4, ((ImageView) dashboard.findViewById(R.id.dashaboard_battery)).getDrawable().getLevel());
		assertEquals(30f, DashboardView.getCurSpeed(), 0f);
		assertTrue(dashboard.findViewById(R.id.stalls_second).isSelected());
		assertEquals("12.3KM", SettingsScreensTest.text(dashboard, R.id.dashaboard_licheng));
		assertTrue(dashboard.findViewById(R.id.engine_exception).isSelected());

		vehicle.sendVoltage(400);
		VehicleLink.settle(200);
		assertEquals(0, ((ImageView) dashboard.findViewById(R.id.dashaboard_battery)).getDrawable().getLevel());
		assertTrue(dashboard.findViewById(R.id.battery_exception).isSelected());

		// Back gives RESULT_CANCELED, unlike the RESULT_OK that a lost link gives in
		// dashboardClosesWhenLinkIsLost.
		dashboard.findViewById(R.id.btnBack).performClick();
		assertTrue(dashboard.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dashboard).getResultCode());
	}

	/** The speed is drawn over the dial, so the dial does not hide it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dashboardSpeedIsDrawnOverTheDial() throws Exception {
		// NATIVE graphics mode makes draw() produce real pixels. The check passes when at least
		// one pixel is exactly opaque white, which is taken as the speed text showing over the
		// dial.
		View view = ((ViewGroup) openDashboard().findViewById(R.id.layoutDashboardView)).getChildAt(0);
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		int white = 0;
		for (int pixel : pixels) {
			white += (pixel == Color.WHITE) ? 1 : 0;
		}
		assertTrue(white > 0);
	}

	/** The link is lost on the dashboard: it closes with RESULT_OK, which the main screen reads as the link lost. */
	@Test
	public void dashboardClosesWhenLinkIsLost() throws Exception {
		DashboardActivity dashboard = openDashboard();
		// Closing the Vehicle's side ends the link as a vehicle going away would; the app gets 600
		// ms to notice.
		vehicle.close();
		VehicleLink.settle(600);
		assertTrue(dashboard.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dashboard).getResultCode());
		assertEquals(Activity.RESULT_OK, DashboardActivity.getResultCode());
	}

	/** Charging: the charger screen opens from the charging notice and shows the BA/BB values, "full", and closes on link loss. */
	@Test
	public void chargerShowsChargingValuesAndClosesOnLinkLoss() throws Exception {
		vehicle.sendCharger(100, 0, 50, 60);
		VehicleLink.settle(200);
		// Runs 15 s of fake main-looper time so that the main screen's delayed charging handling
		// after the first charger frame is due before the charger screen is opened from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		ChargerActivity charger = SettingsScreensTest.open(main, ChargerActivity.class);
		assertTrue(ChargerActivity.isActive());
		vehicle.sendCharger(100, 0, 50, 60);
		vehicle.sendChargerState(0, 45, 90);
		vehicle.sendVoltage(541);
		VehicleLink.settle(300);
		// Voltage 541 shows as "54.10": two decimals here, against one on the dashboard.
		assertEquals("54.10", SettingsScreensTest.text(charger, R.id.txt_charger_voltage));
		assertEquals("1.00", SettingsScreensTest.text(charger, R.id.txt_charger_current));
		assertEquals("60" + charger.getString(R.string.charger_status_capability_unit),
				SettingsScreensTest.text(charger, R.id.txt_capability_value));
		assertEquals(charger.getString(R.string.charger_status_charging), SettingsScreensTest.text(charger, R.id.txt_chargeing));
		assertEquals(R.drawable.charger_capability_60,
				shadowOf(charger.findViewById(R.id.lay_capability_image).getBackground()).getCreatedFromResId());
		assertEquals("45" + charger.getString(R.string.charger_status_temperature_unit),
				SettingsScreensTest.text(charger, R.id.txt_charger_temperature_value));
		assertEquals("1", SettingsScreensTest.text(charger, R.id.txt_charger_surplus_hour));
		assertEquals("30", SettingsScreensTest.text(charger, R.id.txt_charger_surplus_minute));
		assertEquals(charger.getString(R.string.charger_status_battery_health_normal),
				SettingsScreensTest.text(charger, R.id.txt_battery_health_value));

		// The same kind of frame with other values switches the status text to the charge-complete
		// string.
		vehicle.sendCharger(100, 0, 10, 100);
		VehicleLink.settle(200);
		assertEquals(charger.getString(R.string.charger_status_charge_complete), SettingsScreensTest.text(charger, R.id.txt_chargeing));

		vehicle.close();
		VehicleLink.settle(300);
		assertTrue(charger.isFinishing());
		assertTrue(!ChargerActivity.isActive());
	}

	/** The dashboard view on the main screen opens the dashboard (request 2) while connected. */
	private DashboardActivity openDashboard() throws Exception {
		// A click on the dashboard area of the main screen must start DashboardActivity for a
		// result with request code 2. The activity is then built from that intent, since
		// Robolectric does not start it itself.
		main.findViewById(R.id.layoutDashboardView).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Intent intent = started.intent;
		assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, started.requestCode);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
		VehicleLink.settle(200);
		return dashboard;
	}
}
