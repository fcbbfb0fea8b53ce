/*
 * Shows the about screen with the app version, a title bar whose left button goes back, and a
 * sliding layout that finishes the screen through a callback. Its window background is a faded
 * snapshot of the view registered before it in the shared ScreenConfig registry. onCreate adds
 * this window's decor view to that registry and onDestroy removes it. The back key and left button
 * call goBack, which calls theApp.sendEmptyCmdC before finishing. A failure in one setup block
 * skips only the rest of that block.
 */
package com.valderex.valderex;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnora.base.BaseActivity;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = this.getClass().getSimpleName();

	private Window window = null;
	private View decorView = null;

	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;

	private SlidingFinishLayout slidingLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_about);
		} catch (Exception e) {
		}

		try {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
		}

		try {
			String strTempVersion = "";
			try {
				// If the package lookup fails, the string stays empty and nothing shows after the
				// "v".
				strTempVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String strVersion = null;
			try {
				strVersion = "";
				int len = strTempVersion.length();
				// A dot follows every digit and the last one is trimmed, so versionCode 123
				// becomes "1.2.3"; an empty string stays empty.
				for (int i = 0; i < len; i++) {
					strVersion += strTempVersion.charAt(i) + ".";
				}
				if (strVersion.endsWith(".")) {
					strVersion = strVersion.substring(0, strVersion.length() - 1);
				}
			} catch (Exception e) {
			}

			titleView = (TextView) findViewById(R.id.title_content);
			titleView.setText(R.string.declare_title_tongyong_);
			leftButton = (Button) findViewById(R.id.left_btn);
			leftButton.setText(R.string.return_tv);
			leftButton.setOnClickListener(this);
			rightButton = (Button) findViewById(R.id.right_btn);
			rightButton.setVisibility(View.GONE);

			TextView tvAbout7 = (TextView) findViewById(R.id.txtAbout7);
			TextView tvAbout8 = (TextView) findViewById(R.id.txtAbout8);
			TextView tvAbout9 = (TextView) findViewById(R.id.txtAbout9);

			final Button btnFeedback = (Button) findViewById(R.id.btn_feedback);
			btnFeedback.setVisibility(View.GONE);
			btnFeedback.setOnClickListener(new FeedbackClickListener(this));

			final Button btnBarcode = (Button) findViewById(R.id.btn_scanbarcode);
			btnBarcode.setVisibility(View.GONE);
			btnBarcode.setOnClickListener(new AboutBarcodeClickListener(this));

			// With the type fixed at 10, the default case runs and shows only the about8 text with
			// the version.
			int nVersionType = 10;
			switch (nVersionType) {
			case 0:
				btnFeedback.setVisibility(View.VISIBLE);
				btnBarcode.setVisibility(View.GONE);
				tvAbout8.setText("" + getString(R.string.about8) + "v" + strVersion);
				break;
			case 17:
				titleView.setText(R.string.declare_title_xinri____);
				String strAbout9 = "" + getString(R.string.about9_xinri) + "v" + strVersion;
				tvAbout7.setText(R.string.about7_xinri);
				tvAbout8.setText(R.string.about8_xinri);
				tvAbout9.setText(strAbout9);
				tvAbout8.setVisibility(View.VISIBLE);
				tvAbout9.setVisibility(View.VISIBLE);
				break;
			default:
				tvAbout8.setText("" + getString(R.string.about8) + "v" + strVersion);
				break;
			}

			// Both buttons are hidden again after the switch, so they stay hidden whichever case
			// ran.
			btnFeedback.setVisibility(View.GONE);
			btnBarcode.setVisibility(View.GONE);

			slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			slidingLayout.setOnSlidingFinishListener(new AboutActivityCallback(this));
		} catch (Exception e) {
		}

		// ////// 后台透明显示处理 ////////
		try {
			window = this.getWindow();
			decorView = window.getDecorView();

			ScreenConfig.getRegistry().add(decorView);
			// 获取屏幕宽和高
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenConfig.setScreenWidth(dm.widthPixels);
			ScreenConfig.setScreenHeight(dm.heightPixels);
			Bitmap bmpBlur = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
			// This window's decor view was just added last, at size - 1, so size - 2 is the view
			// registered before it. With 3 entries index 1 is drawn; with only this entry the
			// index clamps to 0 and its own view is drawn.
			int nBackOff = ScreenConfig.getRegistry().size() - 2;
			if (nBackOff < 0) {
				nBackOff = 0;
			}
			int nBackViewIndex = ScreenConfig.getRegistry().size();
			if (nBackOff < ScreenConfig.getRegistry().size()) {
				nBackViewIndex = nBackOff;
			}

			Canvas canvas = new Canvas(bmpBlur);
			((View) ScreenConfig.getRegistry().get(nBackViewIndex)).draw(canvas);
			BitmapDrawable drawableBack = new BitmapDrawable(bmpBlur);
			// Alpha 150 of 255 makes the screen-sized snapshot partly transparent as the window
			// background.
			drawableBack.setAlpha(150);
			this.getWindow().setBackgroundDrawable(drawableBack);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed once goBack returns, giving the same animated exit as the left
		// button; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				goBack(true);
				return true;
			} catch (Exception ex) {
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	final void goBack(boolean bAnimation) {
		try {
			Log.d(tag, "Back");
			theApp.sendEmptyCmdC();
			this.finish();
			// false skips any transition; true slides out with the exit animations.
			if (!bAnimation) {
				this.overridePendingTransition(0, 0);
			} else {
				this.overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_left);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.left_btn) {
				goBack(true);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {

		try {
			// Removing the view keeps later screens, which count back from the end of the
			// registry, from drawing this finished window.
			ScreenConfig.getRegistry().remove(decorView);
		} catch (Exception ex) {
		}

		super.onDestroy();
	}

}
