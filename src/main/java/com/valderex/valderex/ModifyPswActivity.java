/*
 * Lets the user change the password stored for the connected Bluetooth device. The old password
 * typed in must equal theApp.getBtPassword(), and the new one must be typed twice, the same both
 * times, with at least six characters; only then does it go to theApp.setPassword. The return and
 * cancel buttons and the back key all call goBack, which finishes the screen with an exit
 * animation. onCreate builds the title bar and inputs, then paints a dimmed snapshot of a view
 * from the shared ScreenConfig registry as the window background. onDestroy takes this screen's
 * view back out of that registry.
 */
package com.valderex.valderex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.base.BaseActivity;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

/**
 * Screen for changing the password held by the connected Bluetooth device. It takes the UI handler
 * and the Bluetooth listener in onResume and keeps them until the next screen takes them, so device
 * data is still handled while the app is in the background.
 */
public class ModifyPswActivity extends BaseActivity implements OnClickListener, BtDataListener {

	private final String tag = this.getClass().getSimpleName();
	private Window window = null;
	private View decorView = null;

	private Button leftButton = null;
	private Button rightButton = null;
	private Button cancelButton = null;
	private Button confirmButton = null;
	private TextView titleView = null;
	private EditText oldPasswordEdit = null;
	private EditText newPasswordEdit = null;
	private EditText confirmPasswordEdit = null;
	private SlidingFinishLayout slidingLayout = null;
	/**
	 * Created once for each screen instance with a reference to it; onResume installs this same
	 * handler in theApp.
	 */
	private final Handler handler = new ModifyPswHandler(this);

	/**
	 * finish() comes first so that overridePendingTransition applies to this exit. false gives 0,
	 * 0, meaning no animation; true uses the exit pair that slides to the right.
	 */
	final void goBack(boolean withAnim) {
		try {
			Log.d(tag, "Back");
			this.finish();
			if (withAnim == false) {
				overridePendingTransition(0, 0);
			} else {
				overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_right);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each showing one toast:
	 * connection, old password match, old length, new length, confirm length, then new equal to
	 * confirm. Example: stored "123456", old "123456", new "abcdef" and confirm "abcdeg" pass
	 * every length check but get psw_not_same, and nothing is sent.
	 */
	private void submitNewPassword() {
		try {
			if (BluetoothHelper.isConnected() == true) {
				String oldPassword = "";
				String newPassword = "";
				String confirmPassword = "";

				oldPassword = oldPasswordEdit.getText().toString();
				Log.d(tag, "OldPsw read");
				newPassword = newPasswordEdit.getText().toString();
				Log.d(tag, "NewPsw read");
				confirmPassword = confirmPasswordEdit.getText().toString();
				Log.d(tag, "ConPsw read");

				// Exact, case-sensitive match; a wrong old password ends here, so the length rules
				// below are only checked once it is correct.
				if (oldPassword.equals(theApp.getBtPassword()) == false) {
					theApp.showToast(ModifyPswActivity.this, getString(R.string.old_psw_error), 16.0F, 2, 20, 60);
				} else {
					
					// 旧密码验证
					if (oldPassword.equals("") || oldPassword.length() < 6) {
						// Reached when the old password matches but has fewer than six characters;
						// an empty string has length zero and also lands here.
						theApp.showToast(ModifyPswActivity.this, getString(R.string.input_psw), 16.0F, 2, 20, 60);
						return;
					}
					
					// 新密码验证
					if (newPassword.equals("") || newPassword.length() < 6) {
						// Same six-character minimum for the new password: "12345" fails and
						// "123456" passes.
						theApp.showToast(ModifyPswActivity.this, getString(R.string.input_new_psw), 16.0F, 2, 20, 60);
						return;
					}

					// 密码再次输入验证
					if (confirmPassword.equals("") || confirmPassword.length() < 6) {
						// The length of the repeated entry is checked before it is compared, so a
						// short confirmation gets this message rather than psw_not_same.
						theApp.showToast(ModifyPswActivity.this, getString(R.string.input_new_psw_again), 16.0F, 2, 20, 60);
						return;
					}
					
					// 和两次输入密码都相同才发送
					if (newPassword.equals(confirmPassword) == false) {
						theApp.showToast(ModifyPswActivity.this, getString(R.string.psw_not_same), 16.0F, 2, 20, 60);
					} else {
						// The only path that hands on the new password; this method shows no
						// success toast of its own.
						theApp.setPassword(newPassword);
					}
				}
			} else {
				theApp.showToast(this, getString(R.string.please_connect_device_first), 16.0F, 2, 60, 60);
			}
		} catch (Exception ex) {
		}
	}


	/**
	 * Called through BtDataListener. The screen changes none of its own views and only asks the
	 * BluetoothHelper singleton to recheck the link, skipping this when no instance exists.
	 */
	@Override
	public void onConnectionLost(){
		try{
			if (BluetoothHelper.getInstance() != null){
				BluetoothHelper.getInstance().checkConnectionState();
			}
		}catch (Exception ex){
		}
	}


 	/**
 	 * runOnUiThread runs the runnable at once when already on the main thread and queues it
 	 * otherwise. The frame length and the byte array reference are passed on unchanged.
 	 */
 	@Override
 	public void onDataReceived(int framesLength, byte[] receivedBytes) {
 		try {
 			runOnUiThread(new ModifyPswByteCopyRunnable(this, framesLength, receivedBytes));
 		} catch (Exception ex) {
 		}
 	}


 	/**
 	 * Separate ifs rather than else-if, but a view has one id, so at most one branch runs.
 	 */
 	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.left_btn) {
				goBack(true);
			}

			if (view.getId() == R.id.cancel_password_btn) {
				goBack(true);
			}

			if (view.getId() == R.id.confirm_password_btn) {
				submitNewPassword();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FEATURE_NO_TITLE must be requested before setContentView; Android throws if a window
		// feature is requested after content has been added.
		try {
			/*********************************************************************/
			/* Remove Android Title Begin */
			/*********************************************************************/
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_modify_psw);
			/*********************************************************************/
			/* Remove Android Title End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		// While this screen is in front, the volume keys change the media stream.
		try {
			
			/*********************************************************************/
			/* Use System Volume Begin*/
			/*********************************************************************/
			/* 设置使用系统音量 */
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			/*********************************************************************/
			/* Use System Volume End*/
			/*********************************************************************/
		} catch (Exception ex) {
		}


		try {
			/*********************************************************************/
			/* Use Custom Title Begin Set Left Button, Title, & Middle Button */
			/*********************************************************************/
			/*----- Title View */
			titleView = (TextView) findViewById(R.id.title_content);
			titleView.setText(R.string.password_set);

			/*----- Left Button & Text */
			leftButton = (Button) findViewById(R.id.left_btn);
			leftButton.setText(R.string.return_tv);
			leftButton.setOnClickListener(this);

			/*----- Right Button & Text */
			rightButton = (Button) findViewById(R.id.right_btn);
			rightButton.setVisibility(View.GONE);

			/*********************************************************************/
			/* Use Custom Title End Set Left Button, Title, & Middle Button */
			/*********************************************************************/

			/*********************************************************************/
			/* Sliding Finish Activity Begin */
			/*********************************************************************/
			slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			slidingLayout.setSlidingDirection(1);
			slidingLayout.setOnSlidingFinishListener(new ModifyPswCallback(this));
			/*********************************************************************/
			/* Sliding Finish Activity End */
			/*********************************************************************/


			/*********************************************************************/
			/* Password Input Begin */
			/*********************************************************************/
			cancelButton = (Button) findViewById(R.id.cancel_password_btn);
			cancelButton.setOnClickListener(this);

			confirmButton = (Button) findViewById(R.id.confirm_password_btn);
			confirmButton.setOnClickListener(this);

			// submitNewPassword reads these three fields. If this block throws before this point,
			// they stay null and submitNewPassword ends in its catch without a toast.
			oldPasswordEdit = (EditText) findViewById(R.id.old_password_ed);
			newPasswordEdit = (EditText) findViewById(R.id.new_password_ed);
			confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_ed);
			/*********************************************************************/
			/* Password Input End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		try {
			/*********************************************************************/
			/* Background Blur Or Dim Begin */
			/*********************************************************************/

			window = this.getWindow();
			decorView = window.getDecorView();
			// This screen adds its decor view here and removes it in onDestroy, so while the
			// screen is open its own view is the newest entry.
			ScreenConfig.getRegistry().add(decorView);

			// 获取手机分辨率
	        DisplayMetrics metrics = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Each create overwrites the screen size stored in ScreenConfig.
			ScreenConfig.setScreenWidth(metrics.widthPixels);
			ScreenConfig.setScreenHeight(metrics.heightPixels);
			// RGB_565 uses two bytes per pixel and has no alpha channel; at 1080 by 1920 pixels
			// that is 4,147,200 bytes.
			Bitmap backGroundBmp = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);
			// Picks the entry before the newest one. With three views registered this is index 1;
			// with only this screen's view it is -1, which is raised to 0, so the screen draws its
			// own decor view.
			int blurIndex = ScreenConfig.getRegistry().size() - 2;
			if (blurIndex < 0) {
				blurIndex = 0;
			}

			if (blurIndex >= ScreenConfig.getRegistry().size()) {
				blurIndex = ScreenConfig.getRegistry().size();
			}

			Canvas canvas = new Canvas(backGroundBmp); 
			((View) ScreenConfig.getRegistry().get(blurIndex)).draw(canvas);

			//根据bitmap创建一个drawable
			BitmapDrawable bmpDraw = new BitmapDrawable(backGroundBmp);
			// Alpha 150 out of 255 is about 59 percent opaque, which dims the snapshot before it
			// becomes the window background.
			bmpDraw.setAlpha(150);
			this.getWindow().setBackgroundDrawable(bmpDraw);
			/*********************************************************************/
			/* Background Blur Or Dim End */
			/*********************************************************************/
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	@Override
	protected void onDestroy() {
		// Removing the view runs before super.onDestroy, so later size-minus-2 lookups no longer
		// count this screen.
		try {
			/*********************************************************************/
			/* Background Blur Or Dim Begin */
			/*********************************************************************/
			ScreenConfig.getRegistry().remove(decorView);
			/*********************************************************************/
			/* Background Blur Or Dim End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		super.onDestroy();
	}

 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		try {
			// The back key is consumed: goBack runs and true stops the default handling. Any other
			// key goes to super.onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				goBack(true);
				return true;
			}
 		} catch (Exception ex) {
		}

 		return super.onKeyDown(keyCode, event);
	}

 	@Override
 	public synchronized void onResume() {
 		super.onResume();

 		Log.d(tag, "onResume");
 		// This runs on every resume, so coming back here from another screen makes this handler
 		// and listener current in theApp again.
 		theApp.setUiHandler(handler);
		theApp.setBtListener(this);
 	}
}
