/*
 * Collects a navigation destination, typed or spoken through a speech-recognition dialog, and
 * returns it to the caller as the "BmDest" extra of an OK result. onCreate sets up the title bar,
 * the search button and a sliding layout that finishes the screen on a swipe. It then adds its
 * decor view to the shared ScreenConfig registry and paints a translucent snapshot of the screen
 * below as the window background; onDestroy removes that entry again. The static resetInput flag,
 * set from outside through setResetInput, clears the field and starts a delayed-message thread at
 * creation. Each setup step has its own try block, so one failure does not stop the rest.
 */
package com.valderex.valderex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.alnora.base.BaseActivity;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

public class EnterDestActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it applies to every later instance until setResetInput changes it; onCreate reads
	 * it twice, to clear the field and to start the delayed thread.
	 */
	private static boolean resetInput = false;

	private Window window = null;
	private View decorView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Button searchButton = null;
	private TextView titleView = null;
	EditText destEdit = null;
	private SlidingFinishLayout slidingLayout = null;
	String destText = "";

	private BaiduASRDigitalDialog asrDialog = null;
	private DialogRecognitionListener asrListener = null;

	final Handler handler = new EnterDestMessageHandler(this);
	
	/**
	 * Finishes with overridePendingTransition(0, 0), so the screen disappears without an exit
	 * animation; any exception is swallowed.
	 */
	final void closeActivity() {
		try {
			finish();
			overridePendingTransition(0, 0);
		} catch (Exception ex) {
		}
	}

	public static void setResetInput(boolean resetInput) {
		EnterDestActivity.resetInput = resetInput;
	}

	final void submitDest() {
		try {
			String dest = destEdit.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input counts as empty; accepted length
			// is 1 to 32 characters after trimming, e.g. "  Main St  " passes as 7.
			if (dest.equals("") || dest.length() > 32) {
				Toast.makeText(getApplicationContext(),
						R.string.navi_map_dest_error, Toast.LENGTH_LONG).show();
			} else {
				// a special destination text exits the application
				if (dest.toLowerCase().equals("$exit")) {
					// The text is lowercased before comparing, so "$EXIT" and "$Exit" also match;
					// this screen is not finished or given a result on this path.
					MainActivity.exitApplication(false);
				} else {
					Intent intent = new Intent();
					intent.putExtra("BmDest", dest);
					// peekDecorView returns null when no decor exists yet, so hiding the keyboard
					// is skipped then instead of failing.
					View view = getWindow().peekDecorView();
					if (view != null && view.getWindowToken() != null) {
						InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						input.hideSoftInputFromWindow(view.getWindowToken(),
								0);
					}
					// The result must be set before finish so the caller receives RESULT_OK
					// together with the destination.
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(0, 0);
				}
			}
		} catch (Exception ex) {
		}
	}

	final void startVoiceInput() {
		try {
			Bundle params = new Bundle();
			params.putString("open_api_key", "YOUR_API_KEY");
			params.putString("open_secret_key", "YOUR_SECRET_KEY");
			params.putInt("prop", 20000);
			params.putString("language", "cmn-Hans-CN");
			params.putBoolean("nlu_enable", false);
			params.putInt("BaiduASRDigitalDialog_theme", 16777217);

			// A new dialog is built on each call and kept in asrDialog so onDestroy can dismiss
			// it; asrListener is only created at the end of onCreate, so before that the dialog
			// gets a null listener.
			asrDialog = new BaiduASRDigitalDialog(this, params);
			asrDialog.setDialogRecognitionListener(asrListener);
			asrDialog.show();
		} catch (Exception ex) {
		}
	}

	// button click listener
	@Override
	public void onClick(View v) {
		try {
			// Both ids are tested independently; only the two buttons registered in onCreate are
			// routed here.
			if (v.getId() == R.id.left_btn) {
				closeActivity();
			}
			if (v.getId() == R.id.btnSearch) {
				submitDest();
			}
		} catch (Exception ex) {
		}
	}

	// construct
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide the title bar
		try {
			// requestWindowFeature has to run before setContentView, otherwise the platform throws
			// and the layout would be left unset.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_enter_dest);
		} catch (Exception ex) {
		}

		// volume keys control the music stream
		try {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception ex) {
		}

		// UI initialization and add events
		try {
			// style controls
			titleView = (TextView) findViewById(R.id.title_content);
			titleView.setText(R.string.navi_map_input_dest);
			leftButton = (Button) findViewById(R.id.left_btn);
			leftButton.setText(R.string.return_tv);
			leftButton.setOnClickListener(this);
			rightButton = (Button) findViewById(R.id.right_btn);
			rightButton.setVisibility(View.GONE);
			destEdit = (EditText) findViewById(R.id.edtDest);
			// Clears any text restored into the field, so an entry opened with resetInput starts
			// empty.
			if (resetInput) {
				destEdit.setText("");
			}
			searchButton = (Button) findViewById(R.id.btnSearch);
			searchButton.setOnClickListener(this);

			slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			slidingLayout
					.setOnSlidingFinishListener(new EnterDestCallback(this));
		} catch (Exception ex) {
		}

		// get the current stack view and set it as background
		try {
			// get snapshot of current activity
			window = getWindow();
			decorView = window.getDecorView();
			// Adding this decor view makes it the last registry entry, which the position chosen
			// below relies on.
			ScreenConfig.getRegistry().add(decorView);

			// get bitmap snapshot of current view
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenConfig.setScreenWidth(dm.widthPixels);
			ScreenConfig.setScreenHeight(dm.heightPixels);
			// RGB_565 uses two bytes per pixel, e.g. 1080×1920 gives about 4 MB.
			Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
					Bitmap.Config.RGB_565);

			// select the view below this one
			int position = ScreenConfig.getRegistry().size() - 2 < 0 ? 0
					: ScreenConfig.getRegistry().size() - 2;
			// With n entries the first step picks n-2, the view just below this one, e.g. n = 3
			// gives 1; with only this view registered, n = 1 gives 0, its own view. The clamp
			// changes the value only for an empty registry, where get then throws and the trace is
			// printed.
			position = position < ScreenConfig.getRegistry().size() ? position
					: ScreenConfig.getRegistry().size();
			// draw the view
			Canvas canvas = new Canvas(bitmap);
			((View) ScreenConfig.getRegistry().get(position)).draw(canvas);
			// set transparency
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			// Alpha 150 of 255 leaves the background about 59 percent opaque, so the lower screen
			// shows through faintly.
			bd.setAlpha(150);
			// set the background
			getWindow().setBackgroundDrawable(bd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// initialize timed thread if automatically appears
		try {
			if (resetInput) {
				// The thread is started only when the screen is opened with resetInput set.
				new EnterDestDelayedMessageThread(this).start();
			}
		} catch (Exception ex) {
		}

		// initialize the listener for speech recognition
		try {
			// Created last, so startVoiceInput attaches a real listener only once onCreate has
			// finished.
			asrListener = new EnterDestRecognitionListener(this);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Must match the add in onCreate; otherwise the registry keeps this destroyed view and
			// later screens could draw it as their background.
			ScreenConfig.getRegistry().remove(decorView);
		} catch (Exception ex) {
		}

		try{
			if (asrDialog!=null){
				// Dismisses a voice dialog still showing so it does not outlive this window.
				asrDialog.dismiss();
			}
		}catch(Exception ex){
		}		

		super.onDestroy();
	}

	// Return
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without animation and consumes the key; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				closeActivity();
				return true;
			} catch (Exception ex) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
