/*
 * Shows offline map data from the MKOfflineMap SDK in two tabs: cities with their download size,
 * and the update elements from getAllUpdateInfo, shown through OfflineCityAdapter. onCreate
 * creates the offline map and calls init(this), so download progress arrives in
 * onGetOfflineMapState, which re-reads the update list and redraws that tab. Package-private
 * fields such as cityIds, updateInfoList and removeDialog can be reached from classes in this
 * package, including the listeners built with this screen. onPause pauses a running download for
 * currentCityId. onDestroy removes the window's registry entry and releases the map.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.alnora.base.BaseActivity;
import com.alnora.adapter.NameValueAdapter;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class OfflineMapActivity extends BaseActivity implements OnClickListener, MKOfflineMapListener  {

	private final String tag = this.getClass().getSimpleName();
	/**
	 * Never assigned in this class; because it is package-private, other classes in the package
	 * can set it. onPause uses it to find the download to pause.
	 */
	int currentCityId = -1;
	private Window window = null;
	private View decorView = null;
	Dialog removeDialog = null;

	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;
	private View cityLayout = null;
	private View downLayout = null;
	private ListView cityList = null;
	private ListView downList = null;
	private RadioButton cityRadio = null;
	RadioButton downRadio = null;
	private SlidingFinishLayout slidingLayout = null;
	MKOfflineMap offlineMap = null;
	private NameValueAdapter cityAdapter = null;
	private OfflineCityAdapter downAdapter = null;
	/**
	 * Replaced by an empty list whenever the SDK returns null, so after loadCityList or
	 * refreshDownloadList has run it is never null.
	 */
	ArrayList updateInfoList = null;

	private ArrayList cityNames = new ArrayList();
	private ArrayList cityDescriptions = new ArrayList();
	/**
	 * Filled in the same order as cityNames, so one index names the same record in both lists.
	 */
	ArrayList cityIds = new ArrayList();

	private final AdapterView.OnItemClickListener itemClickListener = new OfflineMapItemClickListener(this);

	/**
	 * Below one MiB the value uses integer division by 1024; from one MiB up it shows one decimal,
	 * with the default locale's separator. For example, 524288 gives "512K", 1023 gives "0K" and
	 * 1572864 gives "1.5M". If an exception occurs, the result is the empty string.
	 */
	private String formatSize(int sizeInBytes) {
		String sizeInText = "";
		try {
			if (sizeInBytes < 1024 * 1024) {
				sizeInText = String.format("%dK", sizeInBytes / 1024);
			} else {
				sizeInText = String.format("%.1fM", sizeInBytes / 1024.0 / 1024.0);
			}
		} catch (Exception ex) {
		}

		return sizeInText;
	}

	private void loadCityList() {
		try {
			// Ids, names and descriptions are cleared so a reload does not repeat rows. Each record
			// adds one id, one name and one empty description, keeping the lists the same length.
			cityIds.clear();
			cityNames.clear();
			cityDescriptions.clear();
			// When this list is null, the three lists stay empty and an empty adapter is still
			// set.
			ArrayList offlineCityList = offlineMap.getOfflineCityList();
			updateInfoList = offlineMap.getAllUpdateInfo();
			if (updateInfoList == null) {
				updateInfoList = new ArrayList();
			}

			if (offlineCityList != null) {
				Iterator it = offlineCityList.iterator();
				while(it.hasNext()){
					MKOLSearchRecord r = (MKOLSearchRecord)it.next();
					cityIds.add(r.cityID);
					cityNames.add(r.cityName + " - " + formatSize(r.size));
					cityDescriptions.add("");
				}
			}
			// A new adapter is built on every load rather than notifying the old one.
			cityAdapter = new NameValueAdapter(this, cityNames, cityDescriptions);
			cityList.setAdapter(cityAdapter);
		} catch (Exception ex) {
		}
	}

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

	final void showRemoveDialog(final int cityId) {
		try {
			// Reuses the exit dialog layout: only the message text changes, and the exit button
			// becomes the remove action for cityId.
			removeDialog = new Dialog(this, R.style.Translate_NoTitle);
			View mView = LayoutInflater.from(this).inflate(R.layout.layout_exit_dialog, null);
			TextView titleView = (TextView)mView.findViewById(R.id.connected_message);
			titleView.setText(R.string.navi_map_remove_offline);

			Button cancelButton = (Button)mView.findViewById(R.id.cancel_btn);
			cancelButton.setOnClickListener(new OfflineMapDismissListener(this));

			Button confirmButton = (Button)mView.findViewById(R.id.exit_btn);
			confirmButton.setOnClickListener(new OfflineMapRemoveListener(this, cityId));

			removeDialog.setContentView(mView);
			removeDialog.show();

			// Attributes are changed after show(). The width is 320 density-independent pixels
			// minus 40 raw pixels, so at density 2.0 it is 640 − 40 = 600 px; the height wraps the
			// content.
			WindowManager.LayoutParams p = removeDialog.getWindow().getAttributes(); 
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float density = dm.density;
			removeDialog.getWindow().setGravity(Gravity.CENTER);
			p.width = (int) (320.0f * density) - 40;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			removeDialog.getWindow().setAttributes(p);
		} catch (Exception ex) {
		}
	}

	final void refreshDownloadList() {
		try {
			// The new list is not passed to downAdapter. notifyDataSetChanged only makes the
			// ListView ask the adapter for its rows again.
			updateInfoList = offlineMap.getAllUpdateInfo();
			if (updateInfoList == null) {
				updateInfoList = new ArrayList();
			}

			downAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.left_btn) {
				// Return leaves with no animation. The city tab reloads its list every time it is
				// chosen; the download tab only switches visibility and shows whatever
				// updateInfoList last held.
				this.goBack(false);
			}

			if (view.getId() == R.id.radCity) {
				cityLayout.setVisibility(View.VISIBLE);
				downLayout.setVisibility(View.GONE);

				loadCityList();
			}

			if (view.getId() == R.id.radDown) {
				cityLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.VISIBLE);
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
			setContentView(R.layout.activity_offline_map);
			/*********************************************************************/
			/* Remove Android Title End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		try {
			// init(this) registers this screen as the MKOfflineMapListener. It must run before
			// loadCityList below reads offlineMap.
			offlineMap = new MKOfflineMap();
			offlineMap.init(this);
		} catch (Exception ex) {
		}

		try {
			/*********************************************************************/
			/* Use Custom Title Begin Set Left Button, Title, & Middle Button */
			/*********************************************************************/
			/*----- Title View */
			titleView = (TextView) findViewById(R.id.title_content);
			titleView.setText(R.string.navi_map_offline_map);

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
			slidingLayout.setOnSlidingFinishListener(new OfflineMapCallback(this));
			/*********************************************************************/
			/* Sliding Finish Activity End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		try {
			/*********************************************************************/
			/* Use Radio Button Begin */
			/*********************************************************************/	
			/* Available city list */
			cityRadio = (RadioButton)findViewById(R.id.radCity);
			cityRadio.setOnClickListener(this);
			cityLayout = findViewById(R.id.layCity);
			cityList = (ListView)findViewById(R.id.lstCity);
			cityList.setOnItemClickListener(itemClickListener);
			// Runs while downAdapter is still null; loadCityList does not use it.
			loadCityList();
		} catch (Exception ex) {
		}

		try {
			/* Already downloaded city list */
			downRadio = (RadioButton)findViewById(R.id.radDown);
			downRadio.setOnClickListener(this);

			downLayout = findViewById(R.id.layDown);
			// The download tab starts hidden, so the city tab shows first.
			downLayout.setVisibility(View.GONE);
			downList = (ListView)findViewById(R.id.lstDown);
			downAdapter = new OfflineCityAdapter(this, this);
			downList.setAdapter(downAdapter);
			/*********************************************************************/
			/* Use Radio Button End */
			/*********************************************************************/
		} catch (Exception ex) {
		}

		try {
			/*********************************************************************/
			/* Background Blur Or Dim Begin */
			/*********************************************************************/
			window = this.getWindow();
			decorView = window.getDecorView();
			// Same snapshot steps as on the password screen: the registry entry at size minus 2,
			// raised to 0 when negative, is drawn into a screen-sized RGB_565 bitmap and set at
			// alpha 150 as the background.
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
		// Separate try blocks, so a failure while removing the decor view does not stop
		// offlineMap.destroy().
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

		try {
			offlineMap.destroy();
		} catch (Exception ex) {
		}

		super.onDestroy();
	}

 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		try {
			if (keyCode == KeyEvent.KEYCODE_BACK){
				goBack(false);
				return true;
			}
 		} catch (Exception ex) {
		}

 		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only TYPE_DOWNLOAD_UPDATE is handled. For it, state is passed to getUpdateInfo as a city
		// id, and the list refreshes only when an update element exists for that id; other types
		// fall through the switch.
		switch (type) { 
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
	    		try {
	    			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
	    			if (update != null) {
	    				refreshDownloadList();
	    			}
	    		} catch (Exception ex) {
	    		}
				break; 
			}
		}
	}

 	@Override
 	protected void onPause() {
 		try {
 			// Runs before super.onPause. A download for currentCityId is paused only when its
 			// status is DOWNLOADING; any other status, or a null element, is left alone.
 			MKOLUpdateElement update = offlineMap.getUpdateInfo(currentCityId);
 			if (update != null && update.status == MKOLUpdateElement.DOWNLOADING) {
 				offlineMap.pause(currentCityId);
 			}
 		} catch (Exception ex) {
 		}
 		super.onPause();
 	}
}
