package com.valderex.valderex;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The aapt-made resources load under Robolectric: the splash layout inflates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashLayoutTest {

	@Test
	public void splashLayoutInflates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_splash);
		assertNotNull(activity.getWindow().getDecorView());
		assertNotNull(activity.getString(R.string.app_name));
	}
}
