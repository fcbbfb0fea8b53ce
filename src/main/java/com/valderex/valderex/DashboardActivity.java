/*
 * Shows a speed dashboard whose needle or digit images depend on screen size and on the
 * application's remote mode, along with battery, fault and gear icons from the layout. onCreate
 * loads the layout, the bitmaps and the widgets. Each onResume registers this activity with the
 * application as its context, UI handler owner and Bluetooth listener, then rebuilds the dashboard
 * view as either a DashboardView or a SurfaceDashboardView. Incoming Bluetooth bytes are posted to
 * the UI thread through DataPacketRunnable, and package-private members such as updateBattery and
 * the icon fields can be reached from other classes in the package. The static speed and result
 * code outlive any one instance, and leaving by the back key, the back button or onStop goes
 * through exitDashboard, which recycles the bitmaps and finishes with a result code.
 */
package com.valderex.valderex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderex.view.DashboardView;
import com.valderex.view.SurfaceDashboardView;
import com.alnora.base.BaseActivity;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity implements OnClickListener, BtDataListener {
	
	/**
	 * getClass() is evaluated at runtime, so a subclass logs under its own simple name.
	 */
	final String logTag = getClass().getSimpleName();
	/**
	 * Static, so it persists across instances; each dashboard view built in setupDashboardView
	 * starts at this value.
	 */
	static int currentSpeed = 0;
	/**
	 * Clamps into 0..100: for example -5 becomes 0, 130 becomes 100 and 42 is kept.
	 */
	public static void setSpeed(int speed){
		currentSpeed = speed >= 0 ? speed : 0;
		currentSpeed = currentSpeed > 100 ? 100 : currentSpeed;
	}
	float voltage = 0;
	
	/**
	 * Decoded in initViews and again in setupDashboardView, and released only by exitDashboard.
	 */
	private Bitmap backgroundBitmap = null;
	private Bitmap pointerBitmap = null;
	private Bitmap numberBitmap0 = null;
	private Bitmap numberBitmap1 = null;
	private Bitmap numberBitmap2 = null;
	private Bitmap numberBitmap3 = null;
	private Bitmap numberBitmap4 = null;
	private Bitmap numberBitmap5 = null;
	private Bitmap numberBitmap6 = null;
	private Bitmap numberBitmap7 = null;
	private Bitmap numberBitmap8 = null;
	private Bitmap numberBitmap9 = null;
	
	/**
	 * Holds the ten digit bitmaps in order, so index n is the image for digit n. It is built only
	 * in remote mode; otherwise it keeps its previous value, which is null on a fresh instance.
	 */
	private ArrayList numberBitmaps = null;
	
	private Button backButton = null;
	TextView mileageText = null;
	TextView voltageText = null;
	private ImageView batteryImage = null;
	
	ImageView brakeExceptionIcon = null;
	ImageView engineExceptionIcon = null;
	ImageView zhuangbaExceptionIcon = null;
	ImageView controllerExceptionIcon = null;
	ImageView batteryExceptionIcon = null;
	
	ImageView stallCruIcon = null;
	ImageView stallFirstIcon = null;
	ImageView stallSecondIcon = null;
	ImageView stallThirdIcon = null;
	ImageView stallFourthIcon = null;
	
	DashboardView dashboardView = null;
	SurfaceDashboardView surfaceDashboardView = null;
	private LinearLayout dashboardLayout = null;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Created with a reference to this activity and handed to the application object in onResume
	 * through setUiHandler.
	 */
	final Handler handler = new DashboardHandler(this);
	
	/**
	 * Maps the voltage parameter to a battery level from 0 to 4, using the threshold band for the
	 * configured battery mode. Each range is open at the bottom and closed at the top. For
	 * example, in mode 48 a reading of 45.0 falls in (44, 46] and gives level 2, while exactly
	 * 42.0 fails every test and stays at level 0. A mode not listed also yields level 0, which the
	 * code below treats as low battery. Any exception is swallowed, so a failure just skips the
	 * update.
	 */
	void updateBattery(float voltage){
		try{
			int batteryMode = theApp.getBatteryMode();
			Log.d(logTag, "Voltage: " + batteryMode);

			// Level 0 is the fallback both for a voltage at or below the lowest threshold and for
			// unlisted modes.
			int level = 0;
			switch (batteryMode) {
				case 36:// [X:<31.5][O:31.5-33][||:33-34.5][||:34.5-35.6][XX:>35.6]
					if(voltage > 31.5 && voltage <= 33){
						level = 1;
					}
					if(voltage > 33 && voltage <= 34.5){
						level = 2;
					}
					if(voltage > 34.5 && voltage <= 35.6){
						level = 3;
					}
					if(voltage > 35.6){
						level = 4;
					}
					break;
				case 48:// [X:<42][O:42-44][||:44-46][||:46-47.5][XX:>47.5]
					if(voltage > 42 && voltage <= 44){
						level = 1;
					}
					if(voltage > 44 && voltage <= 46){
						level = 2;
					}
					if(voltage > 46 && voltage <= 47.5){
						level = 3;
					}
					if(voltage > 47.5){
						level = 4;
					}
					break;
				case 60:// [X:<52.5][O:52.5-55][||:55-57.5][||:57.5-59.4][XX:>59.4]
					if(voltage > 52.5 && voltage <= 55){
						level = 1;
					}
					if(voltage > 55 && voltage <= 57.5){
						level = 2;
					}
					if(voltage > 57.5 && voltage <= 59.4){
						level = 3;
					}
					if(voltage > 59.4){
						level = 4;
					}
					break;
				case 64:// [X:<55][O:55-58][||:58-61][||:61-63.4][XX:>63.4]
					if(voltage > 55 && voltage <= 58){
						level = 1;
					}
					if(voltage > 58 && voltage <= 61){
						level = 2;
					}
					if(voltage > 61 && voltage <= 63.4){
						level = 3;
					}
					if(voltage > 63.4){
						level = 4;
					}
					break;
				case 72:// [X:<63][O:63-66][||:66-69][||:69-71.2][XX:>71.2]
					if(voltage > 63 && voltage <= 66){
						level = 1;
					}
					if(voltage > 66 && voltage <= 69){
						level = 2;
					}
					if(voltage > 69 && voltage <= 71.2){
						level = 3;
					}
					if(voltage > 71.2){
						level = 4;
					}
					break;
				case 80:// [X:<70][O:70-73.3][||:73.3-76.6][||:76.6-79.1][XX:>79.1]
					if(voltage > 70 && voltage <= 73.3){
						level = 1;
					}
					if(voltage > 73.3 && voltage <= 76.6){
						level = 2;
					}
					if(voltage > 76.6 && voltage <= 79.1){
						level = 3;
					}
					if(voltage > 79.1){
						level = 4;
					}
					break;
				case 96:// [X:<84][O:84-88][||:88-92][||:92-95][XX:>95]
					if(voltage > 84 && voltage <= 88){
						level = 1;
					}
					if(voltage > 88 && voltage <= 92){
						level = 2;
					}
					if(voltage > 92 && voltage <= 95){
						level = 3;
					}
					if(voltage > 95){
						level = 4;
					}
					break;
				default:
					break;
			}
			
			// Re-fetched when still null, so this works even if initViews did not reach the
			// battery view.
			if(batteryImage == null){
				batteryImage = (ImageView)findViewById(R.id.dashaboard_battery);
			}
			// The 0..4 value computed above picks which level of the battery drawable is shown.
			batteryImage.setImageLevel(level);
			// In application mode 19 the battery gauge is hidden whatever the level.
			if (theApp.getMode() == 19) {
				batteryImage.setVisibility(View.GONE);
			}
			// Level 0 makes the gauge flash and selects the battery fault icon, except in mode 19,
			// where the icon is deselected again straight away.
			if(level == 0){
				startBatteryFlash();
				batteryExceptionIcon.setSelected(true);
				if (theApp.getMode() == 19) {
					batteryExceptionIcon.setSelected(false);
				}
				// Raises the low-battery alarm only once per low phase, and only while protection
				// is on; any later level above 0 clears it in the else branch.
				if(!theApp.isLowBatteryAlarm()){
					if(theApp.isProtectOn()){
						theApp.setLowBatteryAlarm(true);
					}
				}
			}
			else{
				stopBatteryFlash();
				theApp.setLowBatteryAlarm(false);
				batteryExceptionIcon.setSelected(false);
			}
		}
		catch(Exception ex){
		}
	}
	/**
	 * A new dialog is created only when none is showing, so repeated requests do not stack
	 * dialogs. Hiding always sends the pairing password (sendPasswordCmd), even when no dialog was open.
	 */
	void showConnectProgress(boolean isShow){
		try{
			if(isShow){
				if(progressDialog == null || !progressDialog.isShowing()){
					// Indeterminate and cancelable, so the user can dismiss it; the reference is
					// kept so a later hide can cancel it.
					progressDialog = ProgressDialog.show(this, "", this.getString(R.string.please_wait_connect_bt), true, true);
				}
			}
			else{
				if(progressDialog != null){
					progressDialog.cancel();
					progressDialog = null;
				}
				theApp.sendPasswordCmd();
			}
		}
		catch(Exception e){}
	}
	/**
	 * Static, so other code can read the last exit code through getResultCode after this activity
	 * has finished; onCreate resets it to RESULT_CANCELED.
	 */
	private static int resultCode = 0;
	public static int getResultCode(){
		return resultCode;
	}
	/**
	 * Releases every decoded bitmap, then finishes with the given code. A second call, as onStop
	 * makes after a back press, skips the recycling because the fields are already null, and only
	 * repeats setResult and finish.
	 */
	final void exitDashboard(int code){
		try{
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
	        }
			if (pointerBitmap != null) {
				pointerBitmap.recycle();
	        }
			if (numberBitmap0 != null) {
				numberBitmap0.recycle();
	        }
			if (numberBitmap1 != null) {
				numberBitmap1.recycle();
	        }
			if (numberBitmap2 != null) {
				numberBitmap2.recycle();
	        }
			if (numberBitmap3 != null) {
				numberBitmap3.recycle();
	        }
			if (numberBitmap4 != null) {
				numberBitmap4.recycle();
	        }
			if (numberBitmap5 != null) {
				numberBitmap5.recycle();
	        }
			if (numberBitmap6 != null) {
				numberBitmap6.recycle();
	        }
			if (numberBitmap7 != null) {
				numberBitmap7.recycle();
	        }
			if (numberBitmap8 != null) {
				numberBitmap8.recycle();
	        }
			if (numberBitmap9 != null) {
				numberBitmap9.recycle();
	        }
			// The list holds the same ten bitmap objects recycled above, so clearing it only drops
			// the references.
			if (numberBitmaps != null) {
				numberBitmaps.clear();
	        }
			backgroundBitmap = null;
			pointerBitmap = null;

			numberBitmap0 = null;
			numberBitmap1 = null;
			numberBitmap2 = null;
			numberBitmap3 = null;
			numberBitmap4 = null;
			numberBitmap5 = null;
			numberBitmap6 = null;
			numberBitmap7 = null;
			numberBitmap8 = null;
			numberBitmap9 = null;
			numberBitmaps = null;
		}
		catch(Exception ex){
		}
		// This runs in its own try block, so a failure while releasing bitmaps cannot stop the
		// activity from finishing. The static result code and the activity result are stored before
		// finish so that they are already set when the activity closes.
		try{
			Log.d(logTag, "Back");
			resultCode = code;
			setResult(code);
			finish();
			// Passing 0 for both animations closes the activity with no transition animation.
			overridePendingTransition(0, 0);
		}
		catch(Exception ex1){}
	}
	/**
	 * Chooses image variants by the longer screen side: above 854 pixels the large images load,
	 * otherwise the 800x480 ones, and remote mode adds a matching set of ten digit images. It then
	 * binds the widgets, shows the stored mileage and clears every icon. A failure at any step
	 * silently skips the rest and leaves the later fields null.
	 */
	private void initViews() {
		try{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			String logmsg = dm.toString();
			Log.d(logTag, "DisplayMetrics: " + logmsg);
			Log.d(logTag, "ScreenWidth___: " + dm.widthPixels);
			Log.d(logTag, "ScreenHeight__: " + dm.heightPixels);
			// Taking the longer side makes the choice independent of orientation: a 1280x720
			// screen gives 1280 and takes the large branch, while 854x480 gives 854 and takes the
			// 800x480 branch.
			int screenMaxPixels = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			Log.d(logTag, "MaxPixels_____: " + screenMaxPixels);
	
			if(screenMaxPixels > 854){
				if(theApp.isRemoteMode()){
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg_luyuan);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_pointer_luyuan);// Speed Pointer
		        	numberBitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_0_luyuan);// Digit Number 0
		        	numberBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_1_luyuan);// Digit Number 1
		        	numberBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_2_luyuan);// Digit Number 2
		        	numberBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_3_luyuan);// Digit Number 3
		        	numberBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_4_luyuan);// Digit Number 4
		        	numberBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_5_luyuan);// Digit Number 5
		        	numberBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_6_luyuan);// Digit Number 6
		        	numberBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_7_luyuan);// Digit Number 7
		        	numberBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_8_luyuan);// Digit Number 8
		        	numberBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_9_luyuan);// Digit Number 9

		        	numberBitmaps = new ArrayList();
		        	numberBitmaps.clear();
		        	numberBitmaps.add(numberBitmap0);// Digit Number 0
		        	numberBitmaps.add(numberBitmap1);// Digit Number 1
		        	numberBitmaps.add(numberBitmap2);// Digit Number 2
		        	numberBitmaps.add(numberBitmap3);// Digit Number 3
		        	numberBitmaps.add(numberBitmap4);// Digit Number 4
		        	numberBitmaps.add(numberBitmap5);// Digit Number 5
		        	numberBitmaps.add(numberBitmap6);// Digit Number 6
		        	numberBitmaps.add(numberBitmap7);// Digit Number 7
		        	numberBitmaps.add(numberBitmap8);// Digit Number 8
		        	numberBitmaps.add(numberBitmap9);// Digit Number 9
				}
				else{
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_left_pointer);// Speed Pointer
				}
			}
			else{
				if(theApp.isRemoteMode()){
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg_800_480_luyuan);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_pointer_800_480_luyuan);// Speed Pointer
					numberBitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_0_luyuan);// Digit Number 0
					numberBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_1_luyuan);// Digit Number 1
					numberBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_2_luyuan);// Digit Number 2
					numberBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_3_luyuan);// Digit Number 3
					numberBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_4_luyuan);// Digit Number 4
					numberBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_5_luyuan);// Digit Number 5
					numberBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_6_luyuan);// Digit Number 6
					numberBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_7_luyuan);// Digit Number 7
					numberBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_8_luyuan);// Digit Number 8
					numberBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_9_luyuan);// Digit Number 9

					numberBitmaps = new ArrayList();
		        	numberBitmaps.clear();
		        	numberBitmaps.add(numberBitmap0);// Digit Number 0
		        	numberBitmaps.add(numberBitmap1);// Digit Number 1
		        	numberBitmaps.add(numberBitmap2);// Digit Number 2
		        	numberBitmaps.add(numberBitmap3);// Digit Number 3
		        	numberBitmaps.add(numberBitmap4);// Digit Number 4
		        	numberBitmaps.add(numberBitmap5);// Digit Number 5
		        	numberBitmaps.add(numberBitmap6);// Digit Number 6
		        	numberBitmaps.add(numberBitmap7);// Digit Number 7
		        	numberBitmaps.add(numberBitmap8);// Digit Number 8
		        	numberBitmaps.add(numberBitmap9);// Digit Number 9
				}
				else{
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg_800_480);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_left_pointer_800_480);// Speed Pointer
				}
			}
	    	
	    	backButton = (Button)findViewById(R.id.btnBack);
	    	backButton.setOnClickListener(this);
	    	
	    	mileageText = (TextView)findViewById(R.id.dashaboard_licheng);
	    	// One decimal place, so 12.34 shows as 12.3KM; the decimal separator follows the
	    	// default locale.
	    	String mileageValue = String.format("%.1fKM", theApp.getMileage());
	    	mileageText.setText(mileageValue);
	    	
	    	voltageText = (TextView)findViewById(R.id.dashaboard_dianya);
	    	
	    	batteryImage = (ImageView)findViewById(R.id.dashaboard_battery);
	    	if (theApp.getMode() == 19) {
	    		batteryImage.setVisibility(View.GONE);
	    	}
	    	brakeExceptionIcon = (ImageView)findViewById(R.id.brake_exception);
	    	engineExceptionIcon = (ImageView)findViewById(R.id.engine_exception);
	    	zhuangbaExceptionIcon = (ImageView)findViewById(R.id.zhuangba_exception);
	    	controllerExceptionIcon = (ImageView)findViewById(R.id.controller_exception);
	    	batteryExceptionIcon = (ImageView)findViewById(R.id.battery_exception);
	    	
	    	stallCruIcon = (ImageView)findViewById(R.id.stalls_cru);
	    	stallFirstIcon = (ImageView)findViewById(R.id.stalls_first);
	    	stallSecondIcon = (ImageView)findViewById(R.id.stalls_second);
	    	stallThirdIcon = (ImageView)findViewById(R.id.stalls_third);
	    	stallFourthIcon = (ImageView)findViewById(R.id.stalls_forth);
	    	
	    	// Every fault and gear icon starts out unselected.
	    	this.resetExceptionIcons();
		}
		catch(Exception ex){
		}
	}
	/**
	 * Each icon field must already be bound by initViews; a null one throws, and the catch then
	 * skips the remaining resets.
	 */
	final void resetExceptionIcons(){
		try{
			brakeExceptionIcon.setSelected(false);
	    	engineExceptionIcon.setSelected(false);
	    	zhuangbaExceptionIcon.setSelected(false);
	    	controllerExceptionIcon.setSelected(false);
	    	batteryExceptionIcon.setSelected(false);
	    	
	    	stallCruIcon.setSelected(false);
	    	stallFirstIcon.setSelected(false);
	    	stallSecondIcon.setSelected(false);
	    	stallThirdIcon.setSelected(false);
	    	stallFourthIcon.setSelected(false);
		}
		catch(Exception ex){
		}
	}
	/**
	 * The flash animation keeps running until stopBatteryFlash clears it, and mode 19 keeps the
	 * gauge hidden while it runs.
	 */
	private void startBatteryFlash(){
		try{
			Animation animBatteryFlash = AnimationUtils.loadAnimation(this, R.anim.anim_flash);
			batteryImage.startAnimation(animBatteryFlash);
			if (theApp.getMode() == 19) {
				batteryImage.setVisibility(View.GONE);
			}
		}
		catch(Exception ex){
		}
	}
	/**
	 * Called for any level above 0; clears the flash started by startBatteryFlash and keeps the
	 * gauge hidden in mode 19.
	 */
	private void stopBatteryFlash(){
		try{
			batteryImage.clearAnimation();
			if (theApp.getMode() == 19) {
				batteryImage.setVisibility(View.GONE);
			}
		}
		catch(Exception ex){
		}}
	/**
	 * Wraps the application's sendBootPoll so that an exception there never reaches the caller.
	 */
	final void notifyDevice(){
		try{
			theApp.sendBootPoll();
		}
		catch(Exception e){
		}
	}
	/**
	 * Unlike showConnectProgress(false), this closes the dialog without
	 * sending the pairing password.
	 */
	final void dismissConnectDialog(){
		try{
			if(progressDialog != null){
				progressDialog.cancel();
				progressDialog = null;
			}
		}
		catch(Exception e){
		}
	}
	/**
	 * Runs on every onResume. It decodes the same size- and mode-dependent bitmaps as initViews,
	 * empties the host layout so repeated resumes do not stack dashboard views, and adds a fresh
	 * view of the kind chosen by useSurfaceDashboard. Both kinds get the same setup: first the
	 * current static speed, then initDigitView with the digit list in remote mode, or initView
	 * otherwise.
	 */
	private void setupDashboardView(){
		try{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			String logmsg = dm.toString();
			Log.d(logTag, "DisplayMetrics: " + logmsg);
			Log.d(logTag, "ScreenWidth___: " + dm.widthPixels);
			Log.d(logTag, "ScreenHeight__: " + dm.heightPixels);
			int screenMaxPixels = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			Log.d(logTag, "MaxPixels_____: " + screenMaxPixels);

			
			if(screenMaxPixels > 854){
				if(theApp.isRemoteMode()){
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg_luyuan);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_pointer_luyuan);// Speed Pointer
		        	numberBitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_0_luyuan);// Digit Number 0
		        	numberBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_1_luyuan);// Digit Number 1
		        	numberBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_2_luyuan);// Digit Number 2
		        	numberBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_3_luyuan);// Digit Number 3
		        	numberBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_4_luyuan);// Digit Number 4
		        	numberBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_5_luyuan);// Digit Number 5
		        	numberBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_6_luyuan);// Digit Number 6
		        	numberBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_7_luyuan);// Digit Number 7
		        	numberBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_8_luyuan);// Digit Number 8
		        	numberBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_9_luyuan);// Digit Number 9

		        	numberBitmaps = new ArrayList();
		        	numberBitmaps.clear();
		        	numberBitmaps.add(numberBitmap0);// Digit Number 0
		        	numberBitmaps.add(numberBitmap1);// Digit Number 1
		        	numberBitmaps.add(numberBitmap2);// Digit Number 2
		        	numberBitmaps.add(numberBitmap3);// Digit Number 3
		        	numberBitmaps.add(numberBitmap4);// Digit Number 4
		        	numberBitmaps.add(numberBitmap5);// Digit Number 5
		        	numberBitmaps.add(numberBitmap6);// Digit Number 6
		        	numberBitmaps.add(numberBitmap7);// Digit Number 7
		        	numberBitmaps.add(numberBitmap8);// Digit Number 8
		        	numberBitmaps.add(numberBitmap9);// Digit Number 9
				}
				else{
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_left_pointer);// Speed Pointer
				}
			}
			else{
				if(theApp.isRemoteMode()){
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg_800_480_luyuan);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_pointer_800_480_luyuan);// Speed Pointer
					numberBitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_0_luyuan);// Digit Number 0
					numberBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_1_luyuan);// Digit Number 1
					numberBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_2_luyuan);// Digit Number 2
					numberBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_3_luyuan);// Digit Number 3
					numberBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_4_luyuan);// Digit Number 4
					numberBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_5_luyuan);// Digit Number 5
					numberBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_6_luyuan);// Digit Number 6
					numberBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_7_luyuan);// Digit Number 7
					numberBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_8_luyuan);// Digit Number 8
					numberBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_number_800_480_9_luyuan);// Digit Number 9

					numberBitmaps = new ArrayList();
		        	numberBitmaps.clear();
		        	numberBitmaps.add(numberBitmap0);// Digit Number 0
		        	numberBitmaps.add(numberBitmap1);// Digit Number 1
		        	numberBitmaps.add(numberBitmap2);// Digit Number 2
		        	numberBitmaps.add(numberBitmap3);// Digit Number 3
		        	numberBitmaps.add(numberBitmap4);// Digit Number 4
		        	numberBitmaps.add(numberBitmap5);// Digit Number 5
		        	numberBitmaps.add(numberBitmap6);// Digit Number 6
		        	numberBitmaps.add(numberBitmap7);// Digit Number 7
		        	numberBitmaps.add(numberBitmap8);// Digit Number 8
		        	numberBitmaps.add(numberBitmap9);// Digit Number 9
				}
				else{
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_bg_800_480);// Dashboard Background
		        	pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_big_left_pointer_800_480);// Speed Pointer
				}
			}
			// Removes the view added on the previous resume; the log shows the child count before
			// and after removal.
			if(dashboardLayout != null){
				int size1 = dashboardLayout.getChildCount();
				dashboardLayout.removeAllViews();
				int size2 = dashboardLayout.getChildCount();
				Log.d(logTag, "ChildCount: " + size1 + ", " + size2);
				dashboardLayout = null;
			}
			dashboardLayout = (LinearLayout)findViewById(R.id.layoutDashboardView);
			// The layout registers this activity as its click listener, but onClick acts only on
			// the back button.
			dashboardLayout.setOnClickListener(this);
			Log.d(logTag, "setOnClickListener");
	    	if(!theApp.useSurfaceDashboard()){
	    		dashboardView = null;
		    	dashboardView = new DashboardView(this);
		    	dashboardView.setCurSpeed(currentSpeed);
		    	
				if(screenMaxPixels > 854){
					if(theApp.isRemoteMode()){
						// The three trailing numbers differ only between the large-screen and
						// 800x480 branches and are the same for both view kinds.
						dashboardView.initDigitView(this, backgroundBitmap, pointerBitmap, numberBitmaps, 17, 125, 73);
					}
					else{
						dashboardView.initView(this, backgroundBitmap, pointerBitmap, 20, 36, 20);
					}
				}
				else{
					if(theApp.isRemoteMode()){
						dashboardView.initDigitView(this, backgroundBitmap, pointerBitmap, numberBitmaps, 17, 101, 55);
					}
					else{
						dashboardView.initView(this, backgroundBitmap, pointerBitmap, 20, 26, 20);
					}
				}
		    	
		    	dashboardLayout.addView(dashboardView);
		    	Log.d(logTag, "addView - dsbView");
	    	}
	    	else{
	    		surfaceDashboardView = null;
	    		surfaceDashboardView = new SurfaceDashboardView(this);
	    		surfaceDashboardView.setCurSpeed(currentSpeed);
	    		
	    		if(screenMaxPixels > 854){
					if(theApp.isRemoteMode()){
						surfaceDashboardView.initDigitView(this, backgroundBitmap, pointerBitmap, numberBitmaps, 17, 125, 73);
					}
					else{
						surfaceDashboardView.initView(this, backgroundBitmap, pointerBitmap, 20, 36, 20);
					}
				}
				else{
					if(theApp.isRemoteMode()){
						surfaceDashboardView.initDigitView(this, backgroundBitmap, pointerBitmap, numberBitmaps, 17, 101, 55);
					}
					else{
						surfaceDashboardView.initView(this, backgroundBitmap, pointerBitmap, 20, 26, 20);
					}
				}
	    		
	    		dashboardLayout.addView(surfaceDashboardView);
	    		Log.d(logTag, "addView - surView");
	    	}
		}
		catch(Exception ex){
		}
	}
	
	/**
	 * Resets the shared Bluetooth helper when an instance exists; nothing on screen changes here.
	 */
	@Override
	public void onConnectionLost() {
		try {
			if(BluetoothHelper.getInstance() != null){
				BluetoothHelper.getInstance().reset();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onDataReceived(int len, byte[] bytes) {
		try {
			runOnUiThread(new DataPacketRunnable(this, len, bytes));
		} catch (Exception ex) {
		}
	}
	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.btnBack){
				exitDashboard(Activity.RESULT_CANCELED);
			}
		} catch (Exception ex) {
		}
	}
	/**
	 * Each step sits in its own try, so one failure does not skip the others. requestWindowFeature
	 * has to run before setContentView, because Android rejects feature requests once content is
	 * set. The result defaults to RESULT_CANCELED until exitDashboard records another.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.activity_dashboard);
			resultCode = Activity.RESULT_CANCELED;
			setResult(resultCode);
		} catch (Exception ex) {
		}
		try {
			initViews();
		} catch (Exception ex) {
		}
		try
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		catch (Exception e) {
		}
		try{
			// This only warns; the screen still opens without a connection.
			if(!BluetoothHelper.isConnected()){
				theApp.showToast(this, this.getString(R.string.please_connect_device_first), 16.0F, 2, 60, 60);
			}
		}
		catch(Exception ex){
		}
		
		try{
			// Started with this activity as its argument, once per onCreate.
			final Thread thread = new DashboardDelayedMessageThread(this);
			thread.start();
		}
		catch(Exception ex){}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try{
				exitDashboard(Activity.RESULT_CANCELED);
				return true;
			}
			catch(Exception ex){}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public synchronized void onResume(){
		super.onResume();
		Log.d(logTag, "onResume");
		
		theApp.setAppContext(this);
    	theApp.setUiHandler(handler);
    	setupDashboardView();
    	theApp.setBtListener((BtDataListener)this);
	}
	@Override
	public void onStop(){
		super.onStop();
		Log.d(logTag, "onStop");
		if(resultCode != Activity.RESULT_OK){
			exitDashboard(Activity.RESULT_CANCELED);
		}
	}
}
