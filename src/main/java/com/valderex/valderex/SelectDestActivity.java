/*
 * Shows a destination list kept in two static lists, destNames and destValues, which outlive any
 * one screen and are exposed through public static getters. onCreate builds the title bar and
 * fills the ListView only when the lists are non-empty and of equal length. Row taps go to
 * DestItemClickListener. Like the other screens, it registers its decor view in ScreenConfig, uses
 * a dimmed snapshot from that registry as its background, and removes the view in onDestroy. The
 * return button and the back key both leave through goBack(false), with no animation.
 */
package com.valderex.valderex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.base.BaseActivity;
import com.alnora.adapter.NameValueAdapter;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

import java.util.ArrayList;
import java.util.List;

public class SelectDestActivity extends BaseActivity implements OnClickListener {

	private final String tag = this.getClass().getSimpleName();
	private Window window = null;
	private View decorView = null;

	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;

	private ListView listView = null;

	private SlidingFinishLayout slidingLayout = null;

	private NameValueAdapter destAdapter = null;
	/**
	 * Static, so the names survive this screen being destroyed and every instance sees the same
	 * list.
	 */
	private static List destNames = new ArrayList();
	/**
	 * Package-private and also exposed through getDestValues; index N here pairs with index N in
	 * destNames.
	 */
	static List destValues = new ArrayList();

	private final AdapterView.OnItemClickListener itemClickListener = new DestItemClickListener(this);

	/**
	 * Returns the static list itself, not a new one, so changes made through it reach every later
	 * onCreate.
	 */
	public static List getDestValues() {
		return destValues;
	}

	/**
	 * finish() comes first so that overridePendingTransition applies to this exit; false means no
	 * animation.
	 */
	final void goBack(boolean withAnim) {
		try {
			Log.d(tag, "Back");
			this.finish();
			if (withAnim == false) {
				overridePendingTransition(0, 0);
			} else {
				overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_left);
			}
		} catch (Exception ex) {
		}
	}

	public static List getDestNames() {
		return destNames;
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.left_btn) {
				// Only the return button has this listener.
				this.goBack(false);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			/*********************************************************************/
			/* Remove Android Title Begin */
			/*********************************************************************/
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_select_dest);
			/*********************************************************************/
			/* Remove Android Title End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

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
			titleView.setText(R.string.navi_map_select_dest);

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
			/* Get Destination List Begin */
			/*********************************************************************/
			listView = (ListView) findViewById(R.id.lstDest);
			// DestItemClickListener is created once per screen, with a reference to it.
			listView.setOnItemClickListener(itemClickListener);

			// 更新列表
			if (destNames.size() > 0){ 
				// Reached only when there is at least one name. Lists of different lengths, such
				// as three names and two values, get no adapter, and the list stays empty.
				if ((destNames.size() == destValues.size())){
					destAdapter = new NameValueAdapter(this, destNames, destValues);
					listView.setAdapter(destAdapter);
				}
			}

			/*********************************************************************/
			/* Get Destination List End */
			/*********************************************************************/

			/*********************************************************************/
			/* Sliding Finish Activity Begin */
			/*********************************************************************/
			slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			slidingLayout.setOnSlidingFinishListener(new SelectDestCallback(this));
			/*********************************************************************/
			/* Sliding Finish Activity End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		try {
			/*********************************************************************/
			/* Background Blur Or Dim Begin */
			/*********************************************************************/
			window = this.getWindow();
			decorView = window.getDecorView();
			// Same snapshot steps as on the other two screens: the registry entry at size minus 2,
			// raised to 0 when negative, is drawn into a screen-sized bitmap and shown at alpha
			// 150.
			ScreenConfig.getRegistry().add(decorView);

			// 获取手机分辨率
	        DisplayMetrics metrics = new DisplayMetrics();
	        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			ScreenConfig.setScreenWidth(metrics.widthPixels);
			ScreenConfig.setScreenHeight(metrics.heightPixels);
			Bitmap backGroundBmp = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);
			int blurIndex = ScreenConfig.getRegistry().size() - 2;
			if (blurIndex < 0){
				blurIndex = 0;
			}

			if (blurIndex >= ScreenConfig.getRegistry().size()) {
				blurIndex = ScreenConfig.getRegistry().size();
			}

			Canvas canvas = new Canvas(backGroundBmp); 
			((View) ScreenConfig.getRegistry().get(blurIndex)).draw(canvas);

			//根据bitmap创建一个drawable
			BitmapDrawable bmpDraw = new BitmapDrawable(backGroundBmp);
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
		// Removing the view before super.onDestroy drops this screen from later size-minus-2
		// lookups.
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
			// The back key is consumed and leaves with no animation; any other key goes to
			// super.onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				goBack(false);
				return true;
			}
 		} catch (Exception ex) {
		}

 		return super.onKeyDown(keyCode, event);
	}
}
