/*
 * Shows a charging-status screen whose text views and image layouts are looked up in onCreate for
 * later updates. onCreate also wires the back button and slide-to-close, adds this window's decor
 * view to the shared ScreenConfig registry, and paints a dimmed snapshot of the previously
 * registered screen as this window's background. onResume marks the screen active and hands theApp
 * this activity's handler and itself as Bluetooth listener. Incoming bytes are passed to a
 * runnable on the UI thread, and a lost connection closes Bluetooth and leaves the screen. goBack
 * and onDestroy clear the static active flag, and onDestroy also removes the decor view from the
 * registry.
 */
package com.valderex.valderex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnora.base.BaseActivity;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

public class ChargerActivity extends BaseActivity implements View.OnClickListener, BtDataListener {
	private final String tag = this.getClass().getSimpleName();
	
	/**
	 * Static, so it is shared by every instance; only onResume sets it true, and goBack and
	 * onDestroy set it false.
	 */
	private static boolean active = false; 
	/**
	 * Set to this activity in onCreate and cleared in onDestroy.
	 */
	private static Context instance = null;
	private Window window = null;
	private View decorView = null;
	
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;
	private SlidingFinishLayout slidingLayout = null; //Slide to close
	
	TextView chargerHadHour = null;
	TextView chargerHadMinute = null;
	TextView chargerSurplusHour = null;
	TextView chargerSurplusMinute = null;
	TextView capabilityValue = null;
	TextView chargerTemperatureValue = null;
	TextView batteryHealthValue = null;
	
	TextView chargerCurrent = null; //充电电流
	TextView chargerVoltage = null; //充电电压
	
	LinearLayout capabilityImageLayout =null; //百分比图片布局
	LinearLayout chargerTemperatureImageLayout =null; //百分比图片布局
	LinearLayout batteryHealthImageLayout =null; //百分比图片布局
	
	/**
	 * Passed to theApp in each onResume.
	 */
	private final Handler handler = new ChargerHandler(this);
	
	//Close this screen, with the exit animation when requested
	final void goBack(boolean up) {
		try{
			Log.d(tag, "Back");
			// Cleared before finish so isActive turns false at once, without waiting for
			// onDestroy.
			active = false;
			this.finish();
			// With up false both transition animations are 0, so the screen closes with no
			// animation; every caller here passes true.
			if(!up)
				this.overridePendingTransition(0, 0);
			else
				this.overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_bottom);
			return;
		}catch(Exception e){
			return;
		}
	}
	
	public static boolean isActive()
    {
        return active;
    }
	
	@Override
	public void onConnectionLost() {
		try {
			if (BluetoothHelper.getInstance() != null) {
				// Closing and leaving happen only when a helper instance exists; otherwise the
				// screen stays open.
				BluetoothHelper.getInstance().close();
				goBack(true);
			}
		}catch(Exception e) {
		}
	}
	
	@Override
	public void onDataReceived(int iBytes, byte[] bBuf) {
		try {
			// The byte count and buffer go to a runnable run on the UI thread, since views may
			// only be changed there.
			runOnUiThread(new ChargerByteCopyRunnable(this, iBytes, bBuf)); //用与返回数据是修改UI
		}catch(Exception e) {
		}
	}

	/** 按钮监听方法*/
	@Override
	public void onClick(View v) {
		try{
			// Only the left button is handled; any other id does nothing.
			switch(v.getId()){
			case R.id.left_btn: //返回按钮事件
				goBack(true);
				break;}
		}catch(Exception e){
		}
	}

	//Create Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// requestWindowFeature has to be called before setContentView, which is why it comes
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_charger);
		}catch(Exception e){
		}
		
		try {
			instance = this;
			
			//Initialization
			titleView = (TextView) this.findViewById(R.id.title_content);
			titleView.setText(getString(R.string.charger_status));
			leftButton = (Button) this.findViewById(R.id.left_btn);
			leftButton.setText(R.string.return_tv);
			leftButton.setOnClickListener(this);
			rightButton = (Button) this.findViewById(R.id.right_btn);
			rightButton.setVisibility(android.view.View.GONE);
			
			slidingLayout = (SlidingFinishLayout) this.
					findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			//Close the screen when it is slid away
			slidingLayout
				.setOnSlidingFinishListener(new ChargerCallback(this));
		}catch(Exception e){
		}
		
		try{
			//Register this screen and show the previous one behind it
			this.window = this.getWindow();
			this.decorView = this.window.getDecorView();
			// The decor view is appended, so the last registry entry is this screen and the one
			// before it is the screen underneath.
			ScreenConfig.getRegistry().add(this.decorView);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenConfig.setScreenWidth(dm.widthPixels);
			ScreenConfig.setScreenHeight(dm.heightPixels);
			
			// Full-screen bitmap in RGB_565, so the snapshot has no alpha channel of its own.
			Bitmap bmp = Bitmap.createBitmap(dm.widthPixels,
					dm.heightPixels,
					Bitmap.Config.RGB_565);
			int screen_count = ScreenConfig.getRegistry().size();
			// Picks the second-to-last entry: with 3 registered views screen is 1. With only this
			// view registered, -1 is clamped to 0, so this screen draws its own view.
			int screen = screen_count - 2;
			if(screen < 0)
				screen = 0;
			if(screen >= screen_count)
				screen = screen_count;
			Canvas canvas = new Canvas(bmp);
			((View) ScreenConfig.getRegistry().get(screen)).draw(canvas);
			BitmapDrawable back = new BitmapDrawable(bmp);
			// 150 of 255, so the snapshot is drawn at roughly 59% opacity.
			back.setAlpha(150); //Dim the previous screen shown as background
			getWindow().setBackgroundDrawable(back);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			chargerHadHour = (TextView) findViewById(R.id.txt_charger_had_hour);
			chargerHadMinute = (TextView) findViewById(R.id.txt_charger_had_minute);
			chargerSurplusHour = (TextView) findViewById(R.id.txt_charger_surplus_hour);
			chargerSurplusMinute = (TextView) findViewById(R.id.txt_charger_surplus_minute);
			capabilityValue = (TextView) findViewById(R.id.txt_capability_value);
			chargerTemperatureValue = (TextView) findViewById(R.id.txt_charger_temperature_value);
			batteryHealthValue = (TextView) findViewById(R.id.txt_battery_health_value);
			
			chargerCurrent = (TextView) findViewById(R.id.txt_charger_current); //充电电流
			chargerVoltage = (TextView) findViewById(R.id.txt_charger_voltage); //充电电压
			
			capabilityImageLayout = (LinearLayout) findViewById(R.id.lay_capability_image);
			chargerTemperatureImageLayout = (LinearLayout) findViewById(R.id.lay_charger_temperature_image);
			batteryHealthImageLayout = (LinearLayout) findViewById(R.id.lay_battery_health_image);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		try{
			//Unregister this screen
			ScreenConfig.getRegistry().remove(this.decorView);
			instance = null;
			active = false;
		}catch(Exception e){
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is consumed by returning true after goBack, which plays the exit animation; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				goBack(true);
				return ret;
			}catch(Exception e){
			}
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.d(tag, "onResume");
		active = true;
		
		// Repeated on every resume, so after another screen has registered its own handler and
		// listener, this screen takes them back.
		theApp.setUiHandler(handler);
		theApp.setBtListener(this);
	}
	
}
