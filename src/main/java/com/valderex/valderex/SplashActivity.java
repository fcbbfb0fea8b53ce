/*
 * Splash screen that shows its layout and, after 1500 ms, runs SplashNavigator through a Handler
 * made on the main thread.
 */
package com.valderex.valderex;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.alnora.base.BaseActivity;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		try{
			final Handler handler = new Handler();
			handler.postDelayed(new SplashNavigator(this), 1500);
		} catch(Exception ex){}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left before the delayed navigation runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
