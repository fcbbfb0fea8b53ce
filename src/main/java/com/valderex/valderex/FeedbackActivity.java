/*
 * Feedback entry screen that checks for a network connection on creation and, if one is found,
 * immediately runs the feedback button's click handler; without a connection it disables both
 * buttons and shows a toast. A static instance reference lets enableFeedback, called from other
 * classes, turn the login button off and the feedback button on. The login screen's reply, request
 * code 3, sets the two buttons and then closes this screen in either case. Button actions are
 * handled by separate listener classes that are given this activity.
 */
package com.valderex.valderex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import com.alnora.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
	/**
	 * Set in onCreate so the static enableFeedback can reach the current screen; cleared in
	 * onDestroy.
	 */
	private static FeedbackActivity instance = null;
	private final String logTag = this.getClass().getSimpleName();
	private theApp app = null;
	Context context = null;

	private Button loginButton = null;
	Button feedbackButton = null;

	/**
	 * If called before any instance exists or after it is destroyed, instance is null. The
	 * NullPointerException is caught and printed.
	 */
	public static void enableFeedback() {
		try {
			instance.loginButton.setEnabled(false);
			instance.feedbackButton.setEnabled(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// check network available for communication with server
	private boolean isNetworkAvailable(Context context) {
		// Tries wifi, then mobile, then ethernet on API 14 and later, stopping at the first
		// connected one; a null NetworkInfo for a type, as on devices without that radio, throws
		// inside its own try and is logged, so the next type is still tried.
		boolean result = false;

		if (context == null) {
			return false;
		}
		ConnectivityManager connectivity = null;
		try {
			connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			result = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnected();
		} catch (Exception ex) {
			Log.e(this.logTag, ex.toString());
		}

		if (!result) {
			try {
				// Fetched again only if the first getSystemService call threw before assigning it.
				if (connectivity == null) {
					connectivity = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
				}
				result = connectivity.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).isConnected();
			} catch (Exception ex) {
				Log.e(this.logTag, ex.toString());
			}

			if (!result) {
				// TYPE_ETHERNET exists from API 14, so older devices skip this check and report no
				// network.
				if (Build.VERSION.SDK_INT >= 14) {
					try {
						if (connectivity == null) {
							connectivity = (ConnectivityManager) context
									.getSystemService(Context.CONNECTIVITY_SERVICE);
						}
						result = connectivity.getNetworkInfo(
								ConnectivityManager.TYPE_ETHERNET)
								.isConnected();
					} catch (Exception ex) {
						Log.e(this.logTag, ex.toString());
					}
				}
			}
		}
		return result;
	}

	// close the activity
	final void closeActivity() {
		try {
			finish();
			overridePendingTransition(0, 0);
		} catch (Exception ex) {
		}
	}

	// handle the reply of the login activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3, the login reply, changes button state; any other code passes
		// straight to the base class.
		switch (requestCode) {
		case 3:
			try {
				if (resultCode == RESULT_OK) {
					this.loginButton.setEnabled(false);
					feedbackButton.setEnabled(true);
					closeActivity();
				} else {
					this.loginButton.setEnabled(true);
					feedbackButton.setEnabled(false);
					closeActivity();
				}
			} catch (Exception ex) {
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// initialize components
		try {
			context = this;
			// Set before the buttons are looked up; an enableFeedback call before they are
			// assigned hits null fields and only prints the exception.
			instance = this;
			app = (theApp) getApplication();
			app.setContext(this);

			loginButton = (Button) findViewById(R.id.btn_login);
			loginButton
					.setOnClickListener(new FeedbackProxyClickListener(this));
			feedbackButton = (Button) findViewById(R.id.btn_feedback);
			feedbackButton
					.setOnClickListener(new FeedbackCustomServiceClickListener(
							this));
			Button backButton = (Button) findViewById(R.id.btn_back);
			backButton.setOnClickListener(new FeedbackActionClickListener(this));
		} catch (Exception ex) {
		}

		// check connectivity
		try {
			boolean networkAvailable = isNetworkAvailable(this);
			if (networkAvailable) {
				// The feedback button is enabled just around performClick so its listener runs at
				// once, then left disabled; the login button keeps its layout state.
				feedbackButton.setEnabled(true);
				feedbackButton.performClick();
				feedbackButton.setEnabled(false);
			} else {
				loginButton.setEnabled(false);
				feedbackButton.setEnabled(false);
				Toast.makeText(this, R.string.feedback_main_no_network,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
		}
	}

	// Stop
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if the static still points here, so a newer instance created before this
		// one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		closeActivity();
	}

	// back to the previous activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without animation and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
