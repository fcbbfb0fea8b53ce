/*
 * Runs the app's real start under Robolectric on the paused main looper. The Application must
 * already be the app context. The splash screen must then start MainActivity at the 1.5 s mark and
 * finish itself. The MainActivity built from that same intent must show its controls, add the
 * dashboard view and become the app context.
 */
package com.valderex.valderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as Android runs it: theApp, SplashActivity, and 1.5 s later MainActivity with its real layout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainScreenWithItsButtonsAndDashboard() {
		theApp app = (theApp) RuntimeEnvironment.getApplication();
		assertSame(app, theApp.getAppContext());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 1400 ms and then a further 100 ms bracket the launch: nothing has started at 1.4 s and
		// the start is there at 1.5 s, so moving the splash delay either way fails one of the two
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Unlike the peek above, this call takes the intent off the queue, and the same intent
		// then builds MainActivity.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// DashboardInitThread posts message 4 after its pause; the dashboard view is then built.
		waitThenIdle(600);

		for (int id : new int[] { R.id.inducing_mode_btn, R.id.remote_mode_btn, R.id.protect_btn, R.id.unprotect_btn,
				R.id.mute_btn, R.id.find_car_btn, R.id.one_key_start_btn, R.id.exit_app, R.id.bt_setting,
				R.id.sofl_setting, R.id.btnGps }) {
			View button = main.findViewById(id);
			assertNotNull(button);
			assertEquals(main.getResources().getResourceEntryName(id), View.VISIBLE, button.getVisibility());
		}
		// Without a vehicle link the controls are disabled.
		assertTrue(!main.findViewById(R.id.protect_btn).isEnabled());
		LinearLayout dashboard = (LinearLayout) main.findViewById(R.id.layoutDashboardView);
		assertEquals(1, dashboard.getChildCount());
		assertSame(main.dashboardView, dashboard.getChildAt(0));
		// The main screen is the app context from now on (voice prompts and the customer service use it).
		assertSame(main, theApp.getAppContext());
	}

	/**
	 * The real sleep lets other threads run their own pauses on the wall clock. idle then runs
	 * only what is already due on the main looper, without moving its clock. An interrupt just
	 * ends the sleep early.
	 */
	static void waitThenIdle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
