package com.alnora.base;

import android.app.Activity;

/**
 * The activity every screen of the app extends.
 */
public class BaseActivity extends Activity {

	/**
	 * Releases what the screen holds before the application exits; screens that hold
	 * app-wide resources override it.
	 */
	public void releaseAndExit() {
	}
}
