/*
 * Drives a full app launch under Robolectric and reports what the main screen ends up showing. A
 * simulated vehicle is attached first, and then the launch runs SplashActivity and then
 * MainActivity. The splash's delayed start is run by advancing the fake clock, and the intent it
 * recorded is used to build the main screen by hand. Vehicle frames are then pushed and the window
 * is laid out at 480×800. Its text views are printed by a recursive walk, and the same tree is
 * drawn into a bitmap saved as a PNG.
 */
package com.valderex.valderex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.valderex.stubs.vehicle.Vehicle;

/**
 * The start: runs the launcher as Android would (theApp, SplashActivity, then after 1.5 s MainActivity), prints
 * what the main screen shows and saves a screenshot to target/main-screen.png. The vehicle stand-in is joined to
 * the Bluetooth socket as a vehicle paired before (its address and password are where the app keeps them), so the
 * app connects to it at start.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Vehicle vehicle = VehicleLink.attach(true);
		// commit() writes at once, so the value is stored before any activity below is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putString("", "118109").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Robolectric records started activities instead of launching them, so the intent the
		// splash sent is taken here and MainActivity is built with it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		VehicleLink.settle(1500);
		vehicle.sendVoltage(480);
		vehicle.sendSpeed(1, 25);
		VehicleLink.settle(500);

		View root = main.getWindow().getDecorView();
		// Without an explicit measure and layout the decor view has no size; exact 480×800 specs
		// match the bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("Screen: " + main.getClass().getSimpleName());
		print(root);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		VehicleLink.detach();
	}

	/** Prints each visible text and button of the view tree. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Views without an id print an empty id, since a resource name lookup on NO_ID would
			// throw.
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText()
					+ (view.isEnabled() ? "" : " (disabled)"));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
