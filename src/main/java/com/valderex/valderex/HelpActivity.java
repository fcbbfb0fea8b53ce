/*
 * Shows a bundled HTML help page in a WebView, picked by device language, under a title bar whose
 * left button, like the back key, leaves with a slide-out animation. As on the other sliding
 * screens, onCreate adds its decor view to the ScreenConfig registry and draws a translucent
 * snapshot of the screen below as the window background, and onDestroy removes that entry. The
 * page is loaded last in onCreate, and since each step has its own try block it still loads if the
 * background snapshot fails.
 */
package com.valderex.valderex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.base.BaseActivity;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

import java.util.Locale;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private final String logTag = this.getClass().getSimpleName();
	
	private Window window = null;
	private View decorView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;
	private WebView helpWeb = null;
	private ProgressDialog progressDialog = null;
	private SlidingFinishLayout slidingLayout = null;
	
	/**
	 * animate true, used by the left button and the back key, plays anim_exit with
	 * back_exit_right; false closes with no animation. theApp.sendEmptyCmdC runs before finish on
	 * every exit.
	 */
	final void goBack(boolean animate) {
		try {
			Log.d(this.logTag, "Back");
			theApp.sendEmptyCmdC();
			finish();
			if (!animate) {
				overridePendingTransition(0, 0);
			} else {
				overridePendingTransition(R.anim.anim_exit,
						R.anim.back_exit_right);
			}
		} catch (Exception ex) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadHelpPage() {
		try {
			// Guards calls made before the WebView has been found.
			if(helpWeb == null){
				return;
			}
			
			String url = "";
			// getLanguage returns a lowercase code; "en" and "zh" get their own pages, while any
			// other language, e.g. "de", keeps help_tongyong.html.
			String lang = Locale.getDefault().getLanguage();
			url = "file:///android_asset/help_tongyong.html";
			if(lang.equals("en")){
				url = "file:///android_asset/help_tongyong_en.html";
			}
			if(lang.equals("zh")){
				url = "file:///android_asset/help_tongyong_zh.html";
			}
			
			// the build's product variant selects its own help page
			switch (10) {
			case 12:
				url = "file:///android_asset/help_quanhuwei.html";
				break;
			case 19:
				url = "file:///android_asset/help_yadi.html";
				break;
			case 3:
				url = "file:///android_asset/help_beite.html";
				break;
			case 7:
				url = "file:///android_asset/help_lima.html";
				break;
			case 17:
				url = "file:///android_asset/help_xinri.html";
				break;
			case 4:
				url = "file:///android_asset/help_bidewen.html";
				break;
			case 11:
				url = "file:///android_asset/help_opai.html";
				break;
			case 9:
				url = "file:///android_asset/help_lvjia.html";
				break;
			case 2:
				url = "file:///android_asset/help_amini.html";
				break;
			case 6:
				url = "file:///android_asset/help_jinda.html";
				break;
			case 5:
				url = "file:///android_asset/help_jiebao.html";
				break;
			case 0:
				url = "file:///android_asset/help_tietawang.html";
				break;
			case 14:
				url = "file:///android_asset/help_tailing.html";
				break;
			case 13:
				url = "file:///android_asset/help_sendi.html";
				break;
			case 1:
				url = "file:///android_asset/help_aima.html";
				// This case applies the same en/zh choice to its own set of pages.
				if(lang.equals("en")){
					url = "file:///android_asset/help_aima_en.html";
				}
				if(lang.equals("zh")){
					url = "file:///android_asset/help_aima_zh.html";
				}
				break;
			case 8:
				url = "file:///android_asset/help_luyuan.html";
				break;
			// With the switch value 10 no case label matches, so this branch runs and the
			// language-based page chosen above is kept.
			default:
				break;
			}

			// load the page
			helpWeb.getSettings().setJavaScriptEnabled(true);
			helpWeb.loadUrl(url);
		} catch (Exception ex) {
			String e = ex.toString();
			Log.d(this.logTag, e);
		} finally {
			// uninitialize progress dialog
			if (this.progressDialog != null) {
				// In finally, so any dialog is dismissed whether loading succeeded or threw; the
				// field is then nulled so a second dismiss does not happen.
				this.progressDialog.dismiss();
			}
			this.progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Only the left button is registered with this listener here.
			if (v.getId() == R.id.left_btn) {
				goBack(true);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_help);
		} catch (Exception ex) {
		}

		try {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception ex) {
		}

		try {
			titleView = (TextView) findViewById(R.id.title_content);
			titleView.setText(R.string.help);
			leftButton = (Button) findViewById(R.id.left_btn);
			leftButton.setText(R.string.return_tv);
			leftButton.setOnClickListener(this);
			rightButton = (Button) findViewById(R.id.right_btn);
			rightButton.setVisibility(View.GONE);

			slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			slidingLayout.setSlidingDirection(1);
			slidingLayout.setOnSlidingFinishListener(new HelpCallback(this));
		} catch (Exception ex) {
		}

		try {
			// get snapshot of current activity
			window = getWindow();
			decorView = window.getDecorView();
			// This screen's decor view becomes the last registry entry; the background below is
			// drawn from the entry before it.
			ScreenConfig.getRegistry().add(decorView);

			// get bitmap snapshot of current view
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenConfig.setScreenWidth(dm.widthPixels);
			ScreenConfig.setScreenHeight(dm.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
					Bitmap.Config.RGB_565);

			// select the view below this one
			int position = ScreenConfig.getRegistry().size() - 2 < 0 ? 0
					: ScreenConfig.getRegistry().size() - 2;
			// For a registry of 2 entries position is 0, the screen underneath; if this is the
			// only entry it is 0 as well and this screen's own view is drawn.
			position = position < ScreenConfig.getRegistry().size() ? position
					: ScreenConfig.getRegistry().size();
			// draw the view
			Canvas canvas = new Canvas(bitmap);
			((View) ScreenConfig.getRegistry().get(position)).draw(canvas);
			// set transparency
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			// 150 of 255 gives a partly transparent background over which the help page is shown.
			bd.setAlpha(150);
			// set the background
			getWindow().setBackgroundDrawable(bd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try{
			helpWeb = (WebView)findViewById(R.id.webHelp);
			// Enables pinch zoom and the built-in zoom controls for the help page.
			helpWeb.getSettings().setSupportZoom(true); 
			helpWeb.getSettings().setBuiltInZoomControls(true); 
			if(helpWeb!=null){
				// Called only after helpWeb is assigned, because loadHelpPage returns early while
				// it is null.
				loadHelpPage();			
			}else{
				Toast.makeText(this, "Could not load help web", Toast.LENGTH_SHORT).show();
				Log.d(this.logTag, "Could not load help web");
			}		
		}catch(Exception ex){
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Mirrors the add in onCreate so the registry does not keep this destroyed view.
			ScreenConfig.getRegistry().remove(decorView);
		} catch (Exception ex) {
		}

		super.onDestroy();
	}

	// Return
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Back uses the animated exit, the same as the left button.
				goBack(true);
				return true;
			} catch (Exception ex) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
