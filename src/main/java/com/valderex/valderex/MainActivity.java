/*
 * Main screen of the app. It builds the button panel, header status icons and speed dashboard,
 * sends control commands through theApp when buttons are pressed, and turns Bluetooth data,
 * battery voltage and alarm states into icons, dialogs and status-bar notifications. The static
 * instance is set in onCreate, and through it static entry points such as startProtect,
 * exitApplication and the Bluetooth monitor calls reach the live activity; static flags share
 * alert and guide state between its methods. Bluetooth events arrive through the BtDataListener
 * callbacks and uiHandler, which onResume registers with theApp again each time the screen comes
 * back. Button state comes from setMainButtonsEnabled, setControlsEnabled and refreshButtons, and
 * whichever of them runs last decides it. releaseAndExit is the shutdown path: it recycles images,
 * stops threads and services, and ends the process.
 */
package com.valderex.valderex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderex.customservice.FeedbackConnectionService;
import com.valderex.view.DashboardView;
import com.valderex.view.SurfaceDashboardView;
import com.alnora.base.BaseActivity;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;
import com.alnora.bluetooth.HexCodec;
import com.alnora.headsetkey.MediaButtonService;
import com.alnora.headsetkey.MediaClickTracker;
import com.alnora.screen.ScreenConfig;
import com.alnora.shake.ShakeDetector;
import com.alnora.shake.ShakeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * APP的主窗体类
 *
 */
@SuppressLint("InflateParams")
public class MainActivity extends BaseActivity implements OnClickListener, BtDataListener {
	/**
	 * Set to the newest activity in onCreate and never cleared in this class. Most static methods
	 * below dereference it without a null check, so calling them before onCreate throws a
	 * NullPointerException, which their own try blocks swallow.
	 */
	private static MainActivity instance = null;
	static int screenState = 1;
	static int batteryPercent = 0;
	// 是否已返回桌面
	private static boolean returnedHome = false;
	// 是否需要打开蓝牙连接引导
	private static boolean needBtConnect = false;
	/**
	 * Copied from theApp.isFirstUse() in checkFirstRun and cleared when the pairing guide opens;
	 * the pairing check at the end of onCreate opens the guide only while this is false.
	 */
	private static boolean autoConnectPending = false;
	static boolean powerSavingHintPending = true;
	static boolean guideShown = true;
	static boolean battery10Notified = false;
	// 异常告警标志
	static boolean brakeAlarmed = false;
	static boolean engineAlarmed = false;
	static boolean zhuangbaAlarmed = false;
	static boolean controllerAlarmed = false;
	static boolean batteryAlarmed = false;
	static boolean battery20Notified = false;
	static boolean chargingNoticeShown = false;
	// 异常对话框级别：1--红色，2--黄色
	static int exceptionLevel = 0;
	static boolean alertClearOnProtect = false;
	static boolean alertClearOnUnprotect = false;
	static boolean alertClearOnMute = false;
	/**
	 * Set when an exception dialog of that colour is shown. While either flag is true, the
	 * protect, unprotect and mute actions also start a thread to clear the alert. Nothing in this
	 * class sets them back to false.
	 */
	static boolean redAlertShown = false;
	static boolean yellowAlertShown = false;
	/**
	 * Static, so the screen-waking thread in onResume starts only on the first resume in the
	 * process, not again for a new activity instance.
	 */
	private static boolean firstResume = true;
	static boolean connectRequested = true;
	static boolean lockedAlarm = false;
	static boolean chargerFailureNoticeShown = false;
	static boolean batteryFullNoticeShown = false;
	final String logTag = this.getClass().getSimpleName();
	// 当前速度
	int currentSpeed = 0;
	// 测速仪表背景及指针资源
	private Bitmap bgBitmap = null;
	private Bitmap pointBitmap = null;
	private Bitmap digitBitmap0 = null;
	private Bitmap digitBitmap1 = null;
	private Bitmap digitBitmap2 = null;
	private Bitmap digitBitmap3 = null;
	private Bitmap digitBitmap4 = null;
	private Bitmap digitBitmap5 = null;
	private Bitmap digitBitmap6 = null;
	private Bitmap digitBitmap7 = null;
	private Bitmap digitBitmap8 = null;
	private Bitmap digitBitmap9 = null;
	/**
	 * Digit images in order 0 to 9, so the list index equals the digit drawn. Filled only in
	 * remote mode and passed to the dashboard views' initDigitView.
	 */
	private ArrayList digitBitmaps = null;
	// 汽车异常对话框
	Dialog carExceptionDialog = null;

	private Dialog hintDialog = null;
	// 退出对话框
	Dialog exitDialog = null;
	// 更换模式对话框
	Dialog modeChangeDialog = null;
	// 修改蓝牙连接密码对话框
	Dialog modifyPswDialog = null;
	// 正在连接对话框
	private ProgressDialog connectingDialog = null;
	// 界面资源
	private Window window = null;
	private View decorView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Button exitButton = null;
	private Button btSettingButton = null;
	private Button softSettingButton = null;
	private TextView titleView = null;
	// 提示消息对话框
	Dialog powerSavingDialog = null;
	Button inducingModeButton = null;
	private Button remoteModeButton = null;
	Button protectButton = null;
	Button unprotectButton = null;
	Button muteButton = null;
	private Button findCarButton = null;
	Button chargerButton = null;
	private Button oneKeyStartButton = null;
	private Button snatchesButton = null;
	private Button gpsButton = null;
	private Button mapButton = null;
	private Button fcInducingButton = null;
	private Button fcRemoteButton = null;
	private Button fcProtectButton = null;
	private Button fcUnprotectButton = null;
	private Button fcFrontButton = null;
	private Button fcCushionButton = null;
	private Button fcFindCarButton = null;
	Button fcChargerButton = null;
	private Button fcStartButton = null;
	// 主界面header按钮图标：撤防、解锁、一键启动、防抢、找车、经营锁、震动报警、落锁报警、蓝牙、刹车告警、电机故障、转把故障、控制器过载、电池低电压告警、巡航标志、堵转一级二级三级四级
	ImageView shefangIcon = null;
	ImageView jiesuoIcon = null;
	ImageView onekeyStartIcon = null;
	ImageView fangqiangIcon = null;
	ImageView findCarIcon = null;
	ImageView jingyingIcon = null;
	ImageView zhendongAlarmIcon = null;
	ImageView lockAlarmIcon = null;
	ImageView btConnectIcon = null;
	ImageView brakeExceptionIcon = null;
	ImageView engineExceptionIcon = null;
	ImageView zhuangbaExceptionIcon = null;
	ImageView controllerExceptionIcon = null;
	ImageView batteryExceptionIcon = null;
	ImageView cruIcon = null;
	ImageView stallsFirstIcon = null;
	ImageView stallsSecondIcon = null;
	ImageView stallsThirdIcon = null;
	ImageView stallsForthIcon = null;
	// 仪表--Bitmap+Canvas/SurfaceView
	DashboardView dashboardView = null;
	SurfaceDashboardView surfaceDashboardView = null;
	private LinearLayout dashboardContainer = null;
	// 窗体亮屏
	private PowerManager.WakeLock wakeLock = null;
	/** Wakes the screen for alerts; one lock for all of them, released with wakeLock at exit. */
	private PowerManager.WakeLock alertWakeLock = null;
	/**
	 * Fetched lazily by acquireBrightWakeLock, isScreenOn and acquireWakeLock, whichever runs
	 * first.
	 */
	private PowerManager powerManager = null;
	private MediaClickTracker headsetKeyHandler = null;
	// 本地蓝牙设备
	BluetoothAdapter btAdapter = null;
	// 通知
	private NotificationManager notificationManager = null;
	// 摇一摇检测
	private ShakeDetector shakeDetector = null;
	// 屏幕状态监视
	private ScreenStateReceiver screenStateReceiver = null;
	// 广播接收器
	private BatteryReceiver batteryReceiver = null;
	/**
	 * Created by startBtEnableMonitor and stopped and dropped by stopBtEnableMonitor;
	 * releaseAndExit calls the latter.
	 */
	private BluetoothEnableThread btEnableThread = null;
	RandomMessageThread randomMessageThread = null;
	private SpeedPulseThread speedPulseThread = null;
	// 已发送通知的ID
	private List notificationIds = new ArrayList();

	/**
	 * Passed to BluetoothHelper and to theApp.setUiHandler so that background work can post UI
	 * updates to this activity. It is final, so the same handler serves the activity for its whole
	 * life.
	 */
	final Handler uiHandler = new MainActivityMessageHandler(this);

	/**
	 * Given to every ShakeDetector this activity creates, in onCreate and again in onResume when
	 * the detector has been dropped.
	 */
	private ShakeListener shakeListener = new MainActivityMessageCallback(this);

	// 打开蓝牙连接动画
	private void openBtCtrlAnim() {
		try {
			// Both guide flags are cleared before the launch so the pairing checks in onCreate and
			// onActivityResult do not open the guide a second time. Request code 4 lets
			// onActivityResult open the Bluetooth settings screen when the guide returns
			// RESULT_OK; the zero transitions turn off the switch animation.
			needBtConnect = false;
			autoConnectPending = false;
			Intent intent = new Intent(this, BtCtrlAnimActivity.class);
			this.startActivityForResult(intent, 4);
			this.overridePendingTransition(0, 0);
		} catch (Exception e) {
		}
	}

	// 关于我们闪烁
	private void startAboutAnim() {
		try {
			// Started on first use by checkFirstRun and cleared in onClick once the about screen
			// has been opened.
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_about_first);
			leftButton.startAnimation(animation);
		} catch (Exception e) {
		}
	}

	// 关于我们闪烁
	private void stopAboutAnim() {
		try {
			leftButton.clearAnimation();
		} catch (Exception e) {
		}
	}

	// 使用帮助闪烁
	private void startHelpAnim() {
		try {
			// Started on first use by checkFirstRun and cleared in onClick once the help screen
			// has been opened.
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_help_first);
			rightButton.startAnimation(animation);
		} catch (Exception e) {
		}
	}

	// 使用帮助闪烁
	private void stopHelpAnim() {
		try {
			rightButton.clearAnimation();
		} catch (Exception e) {
		}
	}

	// 软件设置按钮省电模式闪烁
	final void playPowerSavingAnim() {
		try {
			// Blinks the settings button only while theApp reports the dashboard as shown;
			// otherwise the button is left as it is.
			if (theApp.isDashboardShown()) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.anim_power_saving);
				softSettingButton.startAnimation(animation);
			}
		} catch (Exception e) {
		}
	}

	// 软件设置按钮停止闪烁
	private void clearPowerSavingAnim() {
		try {
			softSettingButton.clearAnimation();
		} catch (Exception e) {
		}
	}

	// 软件使用设置闪烁省电模式
	private void playFactoryHintAnim() {
		try {
			// Uses the same animation resource and the same button as the power-saving blink, so
			// the two cannot run at once; the last one started or cleared wins.
			if (theApp.isFactoryHintPending()) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.anim_power_saving);
				softSettingButton.startAnimation(animation);
			}
		} catch (Exception e) {
		}
	}

	// 软件使用设置停止闪烁
	private void clearFactoryHintAnim() {
		try {
			softSettingButton.clearAnimation();
		} catch (Exception e) {
		}
	}

	// 点击退出时返回桌面
	private void exitApp() {
		try {
			// Removes the ongoing notice posted by showForegroundNotification, whose notification
			// ID is the icon's resource ID.
			if (null != notificationManager) {
				notificationManager
						.cancel(R.drawable.notify_app);
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
		try {
			// The activity is not finished. It only moves behind the home screen, and returnedHome
			// makes onResume post the ongoing notice again when the user comes back.
			theApp.onLeaveForeground();
			theApp.onLeaveMain();
			returnedHome = goHome(this);
		} catch (Exception e) {
		}
	}

	// 请求打开本地蓝牙
	private void checkBtEnable() {
		try {
			// When BluetoothHelper.tryStart returns false, the system enable prompt is shown. Its
			// answer comes back to onActivityResult under request code 1, which starts the helper
			// on RESULT_OK.
			if (!BluetoothHelper.tryStart(this, this.uiHandler)) {
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				this.startActivityForResult(intent, 1);
			}
		} catch (Exception e) {
		}
	}

	// 预留
	private void reserved() {
	}

	/**
	 * Handles message 0, which nothing posts; there is nothing to start.
	 */
	final void handleStart() {
	}

	// 初始化控件资源
	private void initViews() {
		try {
			// 取得软件窗口并登记界面
			this.window = this.getWindow();
			this.decorView = this.window.getDecorView();
			ScreenConfig.getRegistry().add(this.decorView);
			// 初始化仪表数据资源
			if (theApp.isRemoteMode()) {
				this.bgBitmap = BitmapFactory.decodeResource(
						this.getResources(),
						R.drawable.dashboard_small_bg_luyuan);
				this.pointBitmap = BitmapFactory.decodeResource(
						this.getResources(),
						R.drawable.dashboard_small_point_luyuan);
				this.digitBitmap0 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_0_luyuan);
				this.digitBitmap1 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_1_luyuan);
				this.digitBitmap2 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_2_luyuan);
				this.digitBitmap3 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_3_luyuan);
				this.digitBitmap4 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_4_luyuan);
				this.digitBitmap5 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_5_luyuan);
				this.digitBitmap6 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_6_luyuan);
				this.digitBitmap7 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_7_luyuan);
				this.digitBitmap8 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_8_luyuan);
				this.digitBitmap9 = BitmapFactory
						.decodeResource(this.getResources(),
								R.drawable.dashboard_small_number_9_luyuan);
				// Added in digit order so that index n holds the image for the digit n.
				this.digitBitmaps = new ArrayList();
				this.digitBitmaps.clear();
				this.digitBitmaps.add(this.digitBitmap0);
				this.digitBitmaps.add(this.digitBitmap1);
				this.digitBitmaps.add(this.digitBitmap2);
				this.digitBitmaps.add(this.digitBitmap3);
				this.digitBitmaps.add(this.digitBitmap4);
				this.digitBitmaps.add(this.digitBitmap5);
				this.digitBitmaps.add(this.digitBitmap6);
				this.digitBitmaps.add(this.digitBitmap7);
				this.digitBitmaps.add(this.digitBitmap8);
				this.digitBitmaps.add(this.digitBitmap9);
			} else {
				this.bgBitmap = BitmapFactory.decodeResource(
						this.getResources(),
						R.drawable.dashboard_small_bg);
				this.pointBitmap = BitmapFactory.decodeResource(
						this.getResources(),
						R.drawable.dashboar_small_left_point);
			}
			// 取得主窗体标题栏及三个按钮
			this.titleView = (TextView) this
					.findViewById(R.id.title_content);
			this.titleView.setOnClickListener(this);
			this.leftButton = (Button) this
					.findViewById(R.id.left_btn);
			// The about button takes its icon as a background and loses its compound drawables, so
			// only the background is drawn.
			this.leftButton
					.setBackgroundResource(R.drawable.about_icon);
			this.leftButton.setCompoundDrawables(null, null, null, null);
			this.leftButton.setOnClickListener(this);
			this.rightButton = (Button) this
					.findViewById(R.id.right_btn);
			this.rightButton
					.setBackgroundResource(R.drawable.help_selector);
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightButton.setOnClickListener(this);
			// 判断设备语言简体中文还是英文
			try {
				if (Locale.getDefault().getLanguage().equals("en")) {

				}
			} catch (Exception e) {
			}
			// 取得header上各种状态图标
			this.shefangIcon = (ImageView) this
					.findViewById(R.id.home_head_shefang_icon);
			this.jiesuoIcon = (ImageView) this
					.findViewById(R.id.home_head_jiesuo_icon);
			this.onekeyStartIcon = (ImageView) this
					.findViewById(R.id.home_head_onekey_start_icon);
			this.fangqiangIcon = (ImageView) this
					.findViewById(R.id.home_head_fagnqiang_icon);
			this.findCarIcon = (ImageView) this
					.findViewById(R.id.home_head_findcar_icon);
			this.jingyingIcon = (ImageView) this
					.findViewById(R.id.home_head_jingying_icon);
			this.zhendongAlarmIcon = (ImageView) this
					.findViewById(R.id.home_head_zhendong_alarm_icon);
			this.lockAlarmIcon = (ImageView) this
					.findViewById(R.id.home_head_lock_alarm_icon);
			this.btConnectIcon = (ImageView) this
					.findViewById(R.id.home_head_bt_connect_icon);
			this.btConnectIcon.setBackgroundResource(R.drawable.bt_disconnected);
			this.brakeExceptionIcon = (ImageView) this
					.findViewById(R.id.main_brake_exception);
			this.engineExceptionIcon = (ImageView) this
					.findViewById(R.id.main_engine_exception);
			this.zhuangbaExceptionIcon = (ImageView) this
					.findViewById(R.id.main_zhuangba_exception);
			this.controllerExceptionIcon = (ImageView) this
					.findViewById(R.id.main_controller_exception);
			this.batteryExceptionIcon = (ImageView) this
					.findViewById(R.id.main_battery_exception);
			this.cruIcon = (ImageView) this
					.findViewById(R.id.main_cru);
			this.stallsFirstIcon = (ImageView) this
					.findViewById(R.id.main_stalls_first);
			this.stallsSecondIcon = (ImageView) this
					.findViewById(R.id.main_stalls_second);
			this.stallsThirdIcon = (ImageView) this
					.findViewById(R.id.main_stalls_third);
			this.stallsForthIcon = (ImageView) this
					.findViewById(R.id.main_stalls_forth);
			// 取得主窗体功能按钮
			this.inducingModeButton = (Button) this
					.findViewById(R.id.inducing_mode_btn);
			this.inducingModeButton.setOnClickListener(this);
			this.inducingModeButton.setEnabled(true);
			// 机型8且开启GPS时禁用引导模式按钮
			if (theApp.getMode() == 8) {
				if (theApp.isHornFlag()) {
					this.inducingModeButton.setEnabled(false);
				}
			}
			this.remoteModeButton = (Button) this
					.findViewById(R.id.remote_mode_btn);
			this.remoteModeButton.setOnClickListener(this);
			this.protectButton = (Button) this
					.findViewById(R.id.protect_btn);
			this.protectButton.setOnClickListener(this);
			this.unprotectButton = (Button) this
					.findViewById(R.id.unprotect_btn);
			this.unprotectButton.setOnClickListener(this);
			this.muteButton = (Button) this
					.findViewById(R.id.mute_btn);
			this.muteButton.setOnClickListener(this);
			this.findCarButton = (Button) this
					.findViewById(R.id.find_car_btn);
			this.findCarButton.setOnClickListener(this);
			this.chargerButton = (Button) this
					.findViewById(R.id.btn_charger);
			// Starts disabled. None of the enable helpers in this class switch the charger buttons
			// on; they only switch them off while theApp is not charging.
			this.chargerButton.setEnabled(false);
			this.chargerButton.setOnClickListener(this);
			this.oneKeyStartButton = (Button) this
					.findViewById(R.id.one_key_start_btn);
			this.oneKeyStartButton.setOnClickListener(this);
			this.snatchesButton = (Button) this
					.findViewById(R.id.snatches_btn);
			this.snatchesButton.setOnClickListener(this);
			this.gpsButton = (Button) this
					.findViewById(R.id.btnGps);
			this.gpsButton.setOnClickListener(this);
			this.mapButton = (Button) this
					.findViewById(R.id.btnMap);
			this.mapButton.setOnClickListener(this);
			// 地图按钮
			this.snatchesButton.setVisibility(View.GONE);
			this.gpsButton.setVisibility(View.VISIBLE);
			switch (10) {
			case 1:
			case 14:
				this.gpsButton.setText(R.string.navi);
				break;
			case 17:
				this.gpsButton.setVisibility(View.GONE);
				this.mapButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// 取得主窗体九个对应按钮
			this.fcInducingButton = (Button) this
					.findViewById(R.id.btn_fc_inducing);
			this.fcInducingButton.setOnClickListener(this);
			this.fcRemoteButton = (Button) this
					.findViewById(R.id.btn_fc_remote);
			this.fcRemoteButton.setOnClickListener(this);
			this.fcProtectButton = (Button) this
					.findViewById(R.id.btn_fc_protect);
			this.fcProtectButton.setOnClickListener(this);
			this.fcUnprotectButton = (Button) this
					.findViewById(R.id.btn_fc_unprotect);
			this.fcUnprotectButton.setOnClickListener(this);
			this.fcFrontButton = (Button) this
					.findViewById(R.id.btn_fc_front);
			this.fcFrontButton.setOnClickListener(this);
			this.fcCushionButton = (Button) this
					.findViewById(R.id.btn_fc_cushion);
			this.fcCushionButton.setOnClickListener(this);
			this.fcFindCarButton = (Button) this
					.findViewById(R.id.btn_fc_find_car);
			this.fcFindCarButton.setOnClickListener(this);
			this.fcChargerButton = (Button) this
					.findViewById(R.id.btn_fc_charger);
			this.fcChargerButton.setEnabled(false);
			this.fcChargerButton.setOnClickListener(this);
			this.fcStartButton = (Button) this
					.findViewById(R.id.btn_fc_start);
			this.fcStartButton.setOnClickListener(this);
			// Only the main row is made visible. The nine fc buttons are hidden but still wired to
			// onClick and kept in step by the enable helpers.
			this.inducingModeButton.setVisibility(View.VISIBLE);
			this.remoteModeButton.setVisibility(View.VISIBLE);
			this.protectButton.setVisibility(View.VISIBLE);
			this.unprotectButton.setVisibility(View.VISIBLE);
			this.findCarButton.setVisibility(View.VISIBLE);
			this.chargerButton.setVisibility(View.VISIBLE);
			this.oneKeyStartButton.setVisibility(View.VISIBLE);

			this.fcInducingButton.setVisibility(View.GONE);
			this.fcRemoteButton.setVisibility(View.GONE);
			this.fcProtectButton.setVisibility(View.GONE);
			this.fcUnprotectButton.setVisibility(View.GONE);
			this.fcFrontButton.setVisibility(View.GONE);
			this.fcCushionButton.setVisibility(View.GONE);
			this.fcFindCarButton.setVisibility(View.GONE);
			this.fcChargerButton.setVisibility(View.GONE);
			this.fcStartButton.setVisibility(View.GONE);
			// 显示找车按钮或充电按钮
			this.findCarButton.setVisibility(View.VISIBLE);
			this.chargerButton.setVisibility(View.GONE);
			switch (10) {
			case 8:
				this.findCarButton.setVisibility(View.GONE);
				this.chargerButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			this.exitButton = (Button) this
					.findViewById(R.id.exit_app);
			this.exitButton.setOnClickListener(this);
			this.btSettingButton = (Button) this
					.findViewById(R.id.bt_setting);
			this.btSettingButton.setOnClickListener(this);
			this.softSettingButton = (Button) this
					.findViewById(R.id.sofl_setting);
			this.softSettingButton.setOnClickListener(this);
			// 判断设备语言简体中文还是英文
			try {
				// zh uses the Chinese title image. en uses the English title image except for
				// getMode() 1, which instead gets English text labels on the title and buttons.
				// Other languages keep the layout defaults.
				String language = Locale.getDefault().getLanguage();
				if (language.equals("zh")) {
					this.titleView.setBackgroundResource(R.drawable.home_title);
				}
				if (language.equals("en")) {
					if (theApp.getMode() != 1) {
						this.titleView
								.setBackgroundResource(R.drawable.home_title_en);
					}
					// 按钮文字替换为英文
					if (theApp.getMode() == 1) {
						this.titleView.setText(R.string.app_name);
						this.inducingModeButton
								.setText(R.string.aima_inducing_mode);
						this.remoteModeButton
								.setText(R.string.aima_remote_mode);
						this.protectButton.setText(R.string.aima_protect);
						this.unprotectButton.setText(R.string.aima_unprotect);
						this.muteButton.setText(R.string.aima_mute);
						this.findCarButton.setText(R.string.aima_find_car);
						this.oneKeyStartButton
								.setText(R.string.aima_one_key_start);
						this.gpsButton.setText(R.string.aima_navi);
						this.exitButton.setText(R.string.aima_exit);
						this.btSettingButton.setText(R.string.aima_bt_set);
						this.softSettingButton.setText(R.string.aima_sofl_set);
					}
				}
			} catch (Exception e) {
			}
			// Order matters. Every button is disabled first, then refreshButtons resets the icons
			// and applies setControlsEnabled for the saved mode; while Bluetooth is down, that
			// call disables the main buttons again.
			this.setMainButtonsEnabled(false);
			this.refreshButtons();
		} catch (Exception e) {
		}
	}

	// 初始化仪表
	final void initDashboard() {
		try {
			android.util.Log.d(this.logTag, "initDashboard");
			// 初始化仪表图型资源，已取得的不再重复取
			if (theApp.isRemoteMode()) {
				if (this.bgBitmap == null) {
					this.bgBitmap = BitmapFactory.decodeResource(
							this.getResources(),
							R.drawable.dashboard_small_bg_luyuan);
				}
				if (this.pointBitmap == null) {
					this.pointBitmap = BitmapFactory.decodeResource(
							this.getResources(),
							R.drawable.dashboard_small_point_luyuan);
				}
				if (this.digitBitmap0 == null) {
					this.digitBitmap0 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_0_luyuan);
				}
				if (this.digitBitmap1 == null) {
					this.digitBitmap1 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_1_luyuan);
				}
				if (this.digitBitmap2 == null) {
					this.digitBitmap2 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_2_luyuan);
				}
				if (this.digitBitmap3 == null) {
					this.digitBitmap3 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_3_luyuan);
				}
				if (this.digitBitmap4 == null) {
					this.digitBitmap4 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_4_luyuan);
				}
				if (this.digitBitmap5 == null) {
					this.digitBitmap5 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_5_luyuan);
				}
				if (this.digitBitmap6 == null) {
					this.digitBitmap6 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_6_luyuan);
				}
				if (this.digitBitmap7 == null) {
					this.digitBitmap7 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_7_luyuan);
				}
				if (this.digitBitmap8 == null) {
					this.digitBitmap8 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_8_luyuan);
				}
				if (this.digitBitmap9 == null) {
					this.digitBitmap9 = BitmapFactory
							.decodeResource(this.getResources(),
									R.drawable.dashboard_small_number_9_luyuan);
				}
				if (this.digitBitmaps == null) {
					this.digitBitmaps = new ArrayList();
				}
				this.digitBitmaps.clear();
				this.digitBitmaps.add(this.digitBitmap0);
				this.digitBitmaps.add(this.digitBitmap1);
				this.digitBitmaps.add(this.digitBitmap2);
				this.digitBitmaps.add(this.digitBitmap3);
				this.digitBitmaps.add(this.digitBitmap4);
				this.digitBitmaps.add(this.digitBitmap5);
				this.digitBitmaps.add(this.digitBitmap6);
				this.digitBitmaps.add(this.digitBitmap7);
				this.digitBitmaps.add(this.digitBitmap8);
				this.digitBitmaps.add(this.digitBitmap9);
			} else {
				if (this.bgBitmap == null) {
					this.bgBitmap = BitmapFactory.decodeResource(
							this.getResources(),
							R.drawable.dashboard_small_bg);
				}
				if (this.pointBitmap == null) {
					this.pointBitmap = BitmapFactory.decodeResource(
							this.getResources(),
							R.drawable.dashboar_small_left_point);
				}
			}
			// 先清除之前的仪表界面
			if (this.dashboardContainer != null) {
				int oldCnt = this.dashboardContainer.getChildCount();
				this.dashboardContainer.removeAllViews();
				int newCnt = this.dashboardContainer.getChildCount();
				android.util.Log.d(this.logTag, "ChildCount: " + oldCnt + ", "
						+ newCnt);
				this.dashboardContainer = null;
			}
			this.dashboardContainer = (LinearLayout) this
					.findViewById(R.id.layoutDashboardView);
			this.dashboardContainer.setOnClickListener(this);
			android.util.Log.d(this.logTag, "setOnClickListener");
			// useSurfaceDashboard chooses between the bitmap-and-canvas view and the SurfaceView.
			// Both get the same images and the current speed, with digit images in remote mode
			// only.
			if (!theApp.useSurfaceDashboard()) {
				// The canvas branch takes the speed from DashboardView's static getter, so the
				// needle keeps its value when the view is rebuilt. The surface branch reuses
				// currentSpeed as it was last set.
				this.currentSpeed = (int) DashboardView.getCurSpeed();
				this.dashboardView = null;
				this.dashboardView = new DashboardView(this);
				this.dashboardView.setCurSpeed(this.currentSpeed);
				if (theApp.isRemoteMode()) {
					this.dashboardView.initDigitView(this,
							this.bgBitmap, this.pointBitmap,
							this.digitBitmaps, 17, 39,
							19);
				} else {
					this.dashboardView
							.initView(this, this.bgBitmap, this.pointBitmap,
									17, 12, 12);
				}
				this.dashboardContainer.addView(this.dashboardView);
				android.util.Log.d(this.logTag, "addView - dsbView");
			} else {
				this.surfaceDashboardView = null;
				this.surfaceDashboardView = new SurfaceDashboardView(
						this);
				this.surfaceDashboardView.setCurSpeed(this.currentSpeed);
				if (theApp.isRemoteMode()) {
					this.surfaceDashboardView.initDigitView(this,
							this.bgBitmap, this.pointBitmap,
							this.digitBitmaps, 17, 39,
							19);
				} else {
					this.surfaceDashboardView.initView(this,
							this.bgBitmap, this.pointBitmap, 17, 12, 12);
				}
				this.dashboardContainer.addView(this.surfaceDashboardView);
				android.util.Log.d(this.logTag, "addView - surView");
			}
		} catch (Exception e) {
		}
	}

	// 恢复蓝牙连接状态
	private void restoreBtState() {
		try {
			// 更新蓝牙已连接上图片状态
			if (BluetoothHelper.isConnected()) {
				this.setMainButtonsEnabled(true);
				this.setControlsEnabled(theApp.getCurMode());
				this.btConnectIcon.setBackgroundResource(R.drawable.bt_connected);
			
				this.dismissConnectingDialog();
			}
		} catch (Exception e) {
		}
	}

	// 清除异常告警标志
	final void resetAlarmFlags() {
		try {
			// Clearing these lets the next fault of each kind alert again; checkBatteryLevel, for
			// one, raises its alert only while batteryAlarmed is false.
			brakeAlarmed = false;
			engineAlarmed = false;
			zhuangbaAlarmed = false;
			controllerAlarmed = false;
			batteryAlarmed = false;
		} catch (Exception e) {
		}
	}

	// 复位状态图标及按钮
	final void refreshButtons() {
		try {
			// Every icon and button is first disabled or deselected, then setControlsEnabled
			// applies the saved mode again. After a reconnect with mode 1 the action buttons come
			// back enabled, while the header icons stay off until new data sets them.
			this.shefangIcon.setEnabled(false);
			this.jiesuoIcon.setEnabled(false);
			this.onekeyStartIcon.setEnabled(false);
			this.fangqiangIcon.setEnabled(false);
			this.findCarIcon.setEnabled(false);
			this.jingyingIcon.setEnabled(false);
			this.zhendongAlarmIcon.setEnabled(false);
			this.lockAlarmIcon.setEnabled(false);
			this.btConnectIcon.setBackgroundResource(R.drawable.bt_disconnected);
			this.brakeExceptionIcon.setSelected(false);
			this.engineExceptionIcon.setSelected(false);
			this.zhuangbaExceptionIcon.setSelected(false);
			this.controllerExceptionIcon.setSelected(false);
			this.batteryExceptionIcon.setSelected(false);
			this.cruIcon.setSelected(false);
			this.stallsFirstIcon.setSelected(false);
			this.stallsSecondIcon.setSelected(false);
			this.stallsThirdIcon.setSelected(false);
			this.stallsForthIcon.setSelected(false);
			this.inducingModeButton.setEnabled(false);
			this.fcInducingButton.setEnabled(false);
			this.remoteModeButton.setEnabled(false);
			this.fcRemoteButton.setEnabled(false);
			this.protectButton.setEnabled(false);
			this.fcProtectButton.setEnabled(false);
			this.unprotectButton.setEnabled(false);
			this.fcUnprotectButton.setEnabled(false);
			this.muteButton.setEnabled(false);
			this.findCarButton.setEnabled(false);
			this.fcFindCarButton.setEnabled(false);
			// 非充电模式时禁用充电按钮
			if (!theApp.isCharging()) {
				if (null != this.chargerButton) {
					this.chargerButton.setEnabled(false);
				}
				if (null != this.fcChargerButton) {
					this.fcChargerButton.setEnabled(false);
				}
			}
			this.oneKeyStartButton.setEnabled(false);
			this.fcStartButton.setEnabled(false);
			this.snatchesButton.setEnabled(false);
			this.fcFrontButton.setEnabled(false);
			this.fcCushionButton.setEnabled(false);
			this.setControlsEnabled(theApp.getCurMode());
		} catch (Exception e) {
		}
	}

	// 获取电源唤醒锁
	private void acquireBrightWakeLock() {
		try {
			if (null == this.powerManager) {
				this.powerManager = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
			}
			if (null != this.powerManager) {
				// A full wake lock. onCreate takes it only when power saving is off, and it is
				// released only in releaseAndExit.
				this.wakeLock = this.powerManager.newWakeLock(
						PowerManager.FULL_WAKE_LOCK, "BRIGHT");
			}
			if (null != this.wakeLock) {
				this.wakeLock.acquire();
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
	}

	// 判断屏幕是否点亮
	final boolean isScreenOn() {
		// Returns false when the PowerManager cannot be obtained or throws. postNotification then
		// treats the screen as off and posts its notice.
		boolean result = false;
		try {
			if (null == this.powerManager) {
				this.powerManager = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
			}
			if (this.powerManager.isScreenOn()) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 通知
	final void notifyBattery10() {
		try {
			// The status-bar notice is skipped while this screen is on top. The empty B command
			// and the switch of the controls to mode 1 run either way.
			if (!theApp.isMainActivityTop()) {
				this.notifyUser(R.drawable.notify_battery_10,
						R.string.notify_battery_10);
			}
			theApp.sendEmptyCmdB();
			this.setControlsEnabled(1);
		} catch (Exception e) {
		}
	}

	// 通知
	final void notifyBattery20() {
		try {
			if (!theApp.isMainActivityTop()) {
				this.notifyUser(R.drawable.notify_battery_20,
						R.string.notify_battery_20);
			}
		} catch (Exception e) {
		}
	}

	// 显示后台运行通知
	private void showForegroundNotification() {
		try {
			// 显示APP后台运行通知，点击启动APP动作
			CharSequence tickerText = this.getString(R.string.app_name);
			// Cancels the previous ongoing notice first, then posts a new one with FLAG_NO_CLEAR
			// under the icon's resource ID. exitApp and releaseAndExit cancel it by that same ID.
			if (null != this.notificationManager) {
				this.notificationManager
						.cancel(R.drawable.notify_app);
			}
			this.notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.notify_app, tickerText,
					System.currentTimeMillis());
			// The intent names this activity with the launcher action and category. With NEW_TASK
			// and RESET_TASK_IF_NEEDED, tapping the notice brings the existing task to the front.
			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(this.getPackageName(),
					this.getPackageName() + "." + this.getLocalClassName());
			notificationIntent.setComponent(cn);
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			CharSequence detail = this.getString(R.string.running);
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.setLatestEventInfo(this, tickerText, detail,
					contentIntent);
			this.notificationManager
					.notify(R.drawable.notify_app, notification);
		} catch (Exception e) {
		}
	}

	// 检测电池电压电量
	final void checkBatteryLevel(float level) {
		try {
			int batteryLevel = 0;
			// 按照电池类型及电压计算电量格数
			switch (theApp.getBatteryMode()) {
			case 36:
				// 36V电池
				if ((level > 31.5) && (level <= 33.0)) {
					batteryLevel = 1;
				}
				if ((level > 33.0) && (level <= 34.5)) {
					batteryLevel = 2;
				}
				if ((level > 34.5) && (level <= 35.6)) {
					batteryLevel = 3;
				}
				if (level > 35.6) {
					batteryLevel = 4;
				}
				break;
			case 48:
				// 48V电池
				if ((level > 42.0) && (level <= 44.0)) {
					batteryLevel = 1;
				}
				if ((level > 44.0) && (level <= 46.0)) {
					batteryLevel = 2;
				}
				if ((level > 46.0) && (level <= 47.5)) {
					batteryLevel = 3;
				}
				if (level > 47.5) {
					batteryLevel = 4;
				}
				break;
			case 60:
				// 60V电池
				if ((level > 52.5) && (level <= 55.0)) {
					batteryLevel = 1;
				}
				if ((level > 55.0) && (level <= 57.5)) {
					batteryLevel = 2;
				}
				if ((level > 57.5) && (level <= 59.4)) {
					batteryLevel = 3;
				}
				if (level > 59.4) {
					batteryLevel = 4;
				}
				break;
			case 64:
				// 64V电池
				if ((level > 55.0) && (level <= 58.0)) {
					batteryLevel = 1;
				}
				if ((level > 58.0) && (level <= 61.0)) {
					batteryLevel = 2;
				}
				if ((level > 61.0) && (level <= 63.4)) {
					batteryLevel = 3;
				}
				if (level > 63.4) {
					batteryLevel = 4;
				}
				break;
			case 72:
				// 72V电池
				if ((level > 63.0) && (level <= 66.0)) {
					batteryLevel = 1;
				}
				if ((level > 66.0) && (level <= 69.0)) {
					batteryLevel = 2;
				}
				if ((level > 69.0) && (level <= 71.2)) {
					batteryLevel = 3;
				}
				if (level > 71.2) {
					batteryLevel = 4;
				}
				break;
			case 80:
				// 80V电池
				if ((level > 70.0) && (level <= 73.3)) {
					batteryLevel = 1;
				}
				if ((level > 73.3) && (level <= 76.6)) {
					batteryLevel = 2;
				}
				if ((level > 76.6) && (level <= 79.1)) {
					batteryLevel = 3;
				}
				if (level > 79.1) {
					batteryLevel = 4;
				}
				break;
			case 96:
				// 96V电池
				if ((level > 84.0) && (level <= 88.0)) {
					batteryLevel = 1;
				}
				if ((level > 88.0) && (level <= 92.0)) {
					batteryLevel = 2;
				}
				if ((level > 92.0) && (level <= 95.0)) {
					batteryLevel = 3;
				}
				if (level > 95.0) {
					batteryLevel = 4;
				}
				break;
			// A battery mode missing from the table always yields 0 bars, so it is handled as low
			// battery below.
			default:
				batteryLevel = 0;
				break;
			}
			// 0 bars is the low-battery state. The icon is selected, except when getMode() is 19.
			// The app alarm is turned on only while protect is on, and the alert itself fires once
			// until batteryAlarmed is cleared.
			if (batteryLevel == 0) {
				if ((!theApp.isLowBatteryAlarm()) && theApp.isProtectOn()) {
					theApp.setLowBatteryAlarm(true);
				}
				this.batteryExceptionIcon.setSelected(true);
				if (theApp.getMode() == 19) {
					this.batteryExceptionIcon.setSelected(false);
				}
				// batteryAlarmed makes the alert fire only once. Setting it also clears the other
				// fault flags, so those faults can alert again.
				if (!batteryAlarmed) {
					// 更新相关状态参数
					brakeAlarmed = false;
					engineAlarmed = false;
					zhuangbaAlarmed = false;
					controllerAlarmed = false;
					batteryAlarmed = true;
					// 非静音时告警
					if (!theApp.isMainActivityTop() && theApp.isProtectOn()) {
						this.notifyUser(R.drawable.notify_battery_low,
								R.string.notify_battery_low);
					}
				}
			} else {
				// Any reading above the lowest threshold clears the alarm and the icon, but
				// batteryAlarmed stays set until resetAlarmFlags or another fault path clears it.
				theApp.setLowBatteryAlarm(false);
				this.batteryExceptionIcon.setSelected(false);
			}
		} catch (Exception e) {
		}
	}

	// 通知，显示状态栏文字，并发送声音提示
	final void notifyUser(int iconID, int tickerTextID) {
		// Always asks for the notification sound; postNotification decides whether anything is
		// posted at all.
		this.postNotification(iconID, tickerTextID, true);
	}

	// 通知，显示状态栏文字
	private void postNotification(int iconID, int tickerTextID, boolean vibrate) {
		try {
			boolean postNotification = false;
			// The protect message is posted whatever the screen state. Every other message is
			// posted only while the screen is off.
			if ((tickerTextID == R.string.notify_protect)
					|| !this.isScreenOn()) {
				postNotification = true;
			}
			if (postNotification) {
				CharSequence tickerText = this.getString(R.string.app_name);
				// Cancels every ID recorded so far, so of the notices in this list only the new
				// one stays on the status bar.
				int cntIds = this.notificationIds.size();
				int oneId = 0;
				for (int i = 0; i < cntIds; i++) {
					oneId = ((Integer) this.notificationIds.get(i)).intValue();
					if (null != this.notificationManager) {
						this.notificationManager.cancel(oneId);
					}
				}
				this.notificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(iconID,
						tickerText, System.currentTimeMillis());
				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(this.getPackageName(),
						this.getPackageName() + "."
								+ this.getLocalClassName());
				notificationIntent.setComponent(cn);
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);
				CharSequence detail = this.getString(tickerTextID);
				// Here the vibrate argument only turns on the default sound. The 500 ms vibration
				// below runs for every notice that is posted.
				if (vibrate) {
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(this, tickerText, detail,
						contentIntent);
				// The string resource ID is also the notification ID. A repeat of the same message
				// replaces the earlier notice, and removeNotification can cancel it by that ID.
				this.notificationManager.notify(tickerTextID, notification);
				this.notificationIds.add(Integer.valueOf(tickerTextID));
				theApp.vibrate(this, 500L);
				// Passing true wakes the screen without touching the keyguard.
				this.acquireWakeLock(true);
			}
		} catch (Exception e) {
		}
	}

	// 弹出汽车异常对话框
	final void showCarExceptionDialog(int exceptionMessage, boolean showYellow) {
		try {
			// While a dialog is already on screen, this call is dropped, so the first alert stays
			// until it is confirmed.
			if ((null == this.carExceptionDialog)
					|| !this.carExceptionDialog.isShowing()) {
				this.carExceptionDialog = new Dialog(this,
						R.style.Translate_NoTitle);
				int layoutID = R.layout.layout_yellow_car_exception_dialog;
				// The yellow layout is the default and red replaces it. Yellow sets exceptionLevel
				// 2 and red sets 1; the matching shown flag stays set after the dialog closes.
				if (showYellow) {
					yellowAlertShown = true;
					exceptionLevel = 2;
				} else {
					redAlertShown = true;
					exceptionLevel = 1;
					layoutID = R.layout.layout_red_car_exception_dialog;
				}
				View view = LayoutInflater.from(this).inflate(layoutID, null);
				TextView exception = (TextView) view
						.findViewById(R.id.car_exception_message);
				exception.setText(exceptionMessage);
				Button confirmButton = (Button) view
						.findViewById(R.id.confirm_exception);
				confirmButton.setOnClickListener(new CarExceptionDismissClickListener(
						this));
				this.carExceptionDialog.setContentView(view); // 设置显示视图内容
				this.carExceptionDialog.show(); // 显示自定义对话框
				LayoutParams params = this.carExceptionDialog.getWindow()
						.getAttributes(); // 得到布局管理器
				float scale = this.getResources().getDisplayMetrics().density;
				this.carExceptionDialog.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
				// The width is 320 dp less 40 px: at density 3.0 that is 960 - 40 = 920 px, and at
				// 1.5 it is 440 px. The same formula sizes every dialog in this class.
				params.width = (int) (320 * scale) - 40; // 宽度
				params.height = LayoutParams.WRAP_CONTENT; // 高度
				this.carExceptionDialog.getWindow().setAttributes(params);
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
	}

	// 退出APP
	public static void exitApplication(boolean showDlg) {
		// Without the dialog, the feedback service is disconnected and dropped first. The context
		// stored by setAppContext is cast back to Activity to reach the application object.
		if (!showDlg) {
			try {
				Activity activity = (Activity) theApp.getAppContext();
				theApp app = (theApp) activity.getApplication();
				if (null != app.getCustomService()) {
					app.getCustomService().disconnect();
				}
				app.setCustomService((FeedbackConnectionService) null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		try {
			if (!showDlg) {
				// Both branches go through the static instance. A null instance throws here, and
				// the exception is only printed.
				instance.releaseAndExit();
			} else {
				instance.showExitDialog(R.string.exit_sure);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出到HOME
	private boolean goHome(Context context) {
		// Returns true once the home intent has been started. The activity stays alive in the
		// background, so callers keep the result in returnedHome for onResume.
		boolean result = false;
		if (null != context) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	// 0.5秒振动提示
	private void vibrateBriefly() {
		try {
			theApp.vibrate(this, 500L);
		} catch (Exception e) {
		}
	}

	// 打开本地蓝牙
	final void enableBluetooth() {
		try {
			if (null == this.btAdapter) {
				this.btAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (null != this.btAdapter) {
				if (!this.btAdapter.isEnabled()) {
					// After enable() is accepted, the calling thread sleeps 3000 ms before
					// returning, so this should not run on the UI thread.
					if (this.btAdapter.enable()) {
						android.util.Log.d(this.logTag, "enableBluetooth");
						Thread.sleep(3000);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// 关闭本地蓝牙
	final void disableBluetooth() {
		try {
			if (null == this.btAdapter) {
				this.btAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (null != this.btAdapter) {
				// A DismissConnectingThread starts only when disable() is accepted; a refused
				// request leaves any waiting dialog in place.
				if (this.btAdapter.disable()) {
					android.util.Log.d(this.logTag, "disableBluetooth");
					new DismissConnectingThread(this).start();
				}
			}
		} catch (Exception e) {
		}
	}

	//第一次启动检查
	private void checkFirstRun() {
		try {
			// autoConnectPending follows first use. On first use the about and help buttons blink
			// and the pairing guide opens unless needBtConnect is already set. onCreate calls this
			// before its own pairing check at the end.
			autoConnectPending = theApp.isFirstUse();
			if (theApp.isFirstUse()) {
				startAboutAnim();
				startHelpAnim();
				if (!needBtConnect) {
					openBtCtrlAnim();
				}
			}
		} catch (Exception e) {
		}
	}

	// 显示修改连接密码对话框
	final void showModifyPswDialog() {
		try {
			this.modifyPswDialog = new Dialog(this, R.style.Translate_NoTitle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_modify_psw_dialog, null);
			Button modifyBtn = (Button) view
					.findViewById(R.id.modify_btn);
			modifyBtn.setOnClickListener(new PasswordModifyClickListener(this,
					view));
			Button exitBtn = (Button) view.findViewById(R.id.exit_btn);
			exitBtn.setOnClickListener(new DismissAndDisableClickListener(this));
			// Not cancelable, so the dialog closes only through its two buttons.
			this.modifyPswDialog.setCancelable(false); // 设置按返回键不能退出
			this.modifyPswDialog.setContentView(view); // 设置显示视图内容
			this.modifyPswDialog.show(); // 显示自定义对话框
			LayoutParams params = this.modifyPswDialog.getWindow()
					.getAttributes(); // 得到布局管理器
			float scale = this.getResources().getDisplayMetrics().density;
			this.modifyPswDialog.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
			params.width = (int) (320 * scale) - 40; // 宽度
			params.height = LayoutParams.WRAP_CONTENT; // 高度
			this.modifyPswDialog.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	// 打开省电模式对话框
	final void showPowerSavingDialog() {
		try {
			// A local dialog, not stored in a field; both listeners receive it so that they can
			// dismiss it.
			final Dialog modDlg = new Dialog(this, R.style.Translate_NoTitle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_power_saving_hint_anim_dialog,
					null);
			Button noBtn = (Button) view.findViewById(R.id.btn_no);
			noBtn.setOnClickListener(new DialogDismissClickListener(this,
					modDlg));
			Button yesBtn = (Button) view.findViewById(R.id.btn_yes);
			yesBtn.setOnClickListener(new DismissAndConnectClickListener(this,
					modDlg));
			modDlg.setContentView(view); // 设置显示视图内容
			modDlg.show(); // 显示自定义对话框
			LayoutParams params = modDlg.getWindow().getAttributes(); // 得到布局管理器
			float scale = this.getResources().getDisplayMetrics().density;
			modDlg.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
			params.width = (int) (320 * scale) - 40; // 宽度
			params.height = LayoutParams.WRAP_CONTENT; // 高度
			modDlg.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	// 取消蓝牙配对
	final void openBtCancelPaired() {
		Intent intent = new Intent(this, BtCancelPairedAnimActivity.class);
		// Request code 5: on RESULT_OK, onActivityResult finishes this screen and exits the app
		// without the confirm dialog.
		this.startActivityForResult(intent, 5);
		this.overridePendingTransition(0, 0);
	}

	// 取消等待连接对话框
	final void dismissConnectingDialog() {
		try {
			if (null != this.connectingDialog) {
				// Nulling the field lets showConnecting create a fresh dialog the next time it is
				// asked.
				this.connectingDialog.cancel();
				this.connectingDialog = null;
			}
		} catch (Exception e) {
		}
	}

	// 上防盗
	private void startProtectThread() {
		try {
			// Sends the command on the calling thread. A separate thread is started only to clear
			// a red or yellow alert on record.
			theApp.sendCmd08();
			if (redAlertShown || yellowAlertShown) {
				new ProtectAlertClearThread(this).start();
			}
		} catch (Exception e) {
		}
	}

	// 撤防
	private void startUnprotectThread() {
		try {
			theApp.sendCmd04();
			if (redAlertShown || yellowAlertShown) {
				new UnprotectAlertClearThread(this).start();
			}
		} catch (Exception e) {
		}
	}

	// 发送一键启动命令
	private void sendOneKeyStartCmd() {
		try {
			theApp.sendCmd06();
		} catch (Exception e) {
		}
	}

	// 蓝牙已连接时振动提示
	final void vibrateIfConnected() {
		try {
			if (BluetoothHelper.isConnected()) {
				this.vibrateBriefly();
			}
		} catch (Exception e) {
		}
	}

	// 蓝牙已连接时自动上防盗
	final void tryStartProtect() {
		try {
			// Runs only while connected, with no protect request busy and protect off. The pending
			// flag set to true here marks the automatic request; the protect buttons in onClick
			// set it to false.
			if (BluetoothHelper.isConnected()) {
				if (!theApp.isProtectBusy()) {
					if (!theApp.isProtectOn()) {
						theApp.setProtectPending(true);
						startProtect();
						checkConnected();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// 蓝牙已连接时自动撤防
	final void tryUnprotect() {
		try {
			if (BluetoothHelper.isConnected()) {
				// Also fires when unlocked and started, so unprotect is sent unless the state is
				// unlocked and not started.
				if ((!theApp.isUnlockOn()) || theApp.isStartOn()) {
					theApp.setUnlockPending(true);
					startUnprotect();
				}
			}
		} catch (Exception e) {
		}
	}

	// 蓝牙已连接时自动一键启动
	final void tryOneKeyStart() {
		try {
			if (BluetoothHelper.isConnected()) {
				// Sent only while connected and not already started; the pending flag is true here
				// and false for button clicks.
				if (!theApp.isStartOn()) {
					theApp.setStartPending(true);
					startOneKeyStart();
				}
			}
		} catch (Exception e) {
		}
	}

	// 耳机按键点击计数
	final void startHeadsetKeyTimer() {
		try {
			if (theApp.isPowerKey()) {
				// Presses are counted only when the power-key option is on and the saved mode is
				// not 0.
				if (0 != theApp.getCurMode()) {
					long currentTime = System.currentTimeMillis();
					this.headsetKeyHandler = MediaClickTracker.getInstance(this);
					// The pending reset is removed before counting, so the count carries on while
					// presses keep coming. The reset task runs 1100 ms after the last press.
					this.headsetKeyHandler.getHandler().removeCallbacks(this.headsetKeyHandler.getResetTask());
					// A stored time of 0 means no press yet. The first press sets it to now, so
					// its difference is 0 and it counts too. Presses at 0, 600 and 1300 ms give
					// differences of 0, 600 and 700, all under 1000, for a count of 3.
					if (this.headsetKeyHandler.getLastPressTime() == 0L) {
						this.headsetKeyHandler.setLastPressTime(currentTime);
					}
					// A press 1000 ms or more after the previous counted one is not counted and
					// does not move lastPressTime.
					if ((currentTime - this.headsetKeyHandler.getLastPressTime()) < 1000L) {
						// 二次触发
						this.headsetKeyHandler.incrementPressCount();
						this.headsetKeyHandler.setLastPressTime(currentTime);
					}
					this.headsetKeyHandler.getHandler().postDelayed(this.headsetKeyHandler.getResetTask(),
							1100L);
				}
			}
		} catch (Exception e) {
		}
	}

	// 显示通知
	final void showNotification(int iconID, int tickerTextID, boolean vibrate) {
		try {
			// Unlike postNotification, this posts whatever the screen state, and here vibrate
			// controls both the sound and the 500 ms vibration.
			boolean postNotification = true;
			if (postNotification) {
				CharSequence tickerText = this.getString(R.string.app_name);
				int cntIds = this.notificationIds.size();
				int oneId = 0;
				for (int i = 0; i < cntIds; i++) {
					oneId = ((Integer) this.notificationIds.get(i)).intValue();
					if (null != this.notificationManager) {
						this.notificationManager.cancel(oneId);
					}
				}
				this.notificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(iconID,
						tickerText, System.currentTimeMillis());
				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(this.getPackageName(),
						this.getPackageName() + "."
								+ this.getLocalClassName());
				notificationIntent.setComponent(cn);
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);
				CharSequence detail = this.getString(tickerTextID);
				if (vibrate) {
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(this, tickerText, detail,
						contentIntent);
				this.notificationManager.notify(tickerTextID, notification);
				this.notificationIds.add(Integer.valueOf(tickerTextID));
				if (vibrate) {
					theApp.vibrate(this, 500L);
				}
				this.acquireWakeLock(true);
			}
		} catch (Exception e) {
		}
	}

	// 屏幕尺寸及相对1080x1920的缩放比例
	private static int screenShortSide = 1;
	private static int screenLongSide = 1;
	/**
	 * Short side over 1080 and long side over 1920: a 720x1280 screen gives 0.6667 for both.
	 * Computed once in onCreate; until then each scale is 1.0 and each side is 1.
	 */
	private static float scaleX = 1.0f;
	private static float scaleY = 1.0f;

	// 上防盗
	public static void startProtect() {
		try {
			// Static entry point for callers without a reference to the activity; tryStartProtect
			// goes through it too.
			instance.startProtectThread();
		} catch (Exception e) {
		}
	}

	// 撤防
	public static void startUnprotect() {
		try {
			instance.startUnprotectThread();
		} catch (Exception e) {
		}
	}

	// 连接蓝牙以后按钮
	final void setControlsEnabled(int operation) {
		try {
			// 操作：禁用
			if (operation == 0) {
				theApp.setCurMode(0);
				this.inducingModeButton.setEnabled(false);
				this.remoteModeButton.setEnabled(true);
				this.protectButton.setEnabled(false);
				this.fcProtectButton.setEnabled(false);
				this.unprotectButton.setEnabled(false);
				this.fcUnprotectButton.setEnabled(false);
				this.muteButton.setEnabled(false);
				this.findCarButton.setEnabled(false);
				this.fcFindCarButton.setEnabled(false);
				theApp.isCharging();
				// 如果无充电模式，则禁止掉充电按钮
				if (!theApp.isCharging()) {
					if (null != this.chargerButton) {
						this.chargerButton.setEnabled(false);
					}
					if (null != this.fcChargerButton) {
						this.fcChargerButton.setEnabled(false);
					}
				}
				this.oneKeyStartButton.setEnabled(false);
				this.fcStartButton.setEnabled(false);
				this.snatchesButton.setEnabled(false);
				this.fcFrontButton.setEnabled(false);
				this.fcCushionButton.setEnabled(false);
			}
			// 操作：启用
			if (operation == 1) {
				// The fc inducing and fc remote buttons are not touched by either mode; only
				// setMainButtonsEnabled and refreshButtons change them.
				theApp.setCurMode(1);
				this.inducingModeButton.setEnabled(true);
				// 机型8且开启GPS时禁用引导模式按钮
				if (theApp.getMode() == 8) {
					if (theApp.isHornFlag()) {
						this.inducingModeButton.setEnabled(false);
					}
				}
				this.remoteModeButton.setEnabled(false);
				this.protectButton.setEnabled(true);
				this.fcProtectButton.setEnabled(true);
				this.unprotectButton.setEnabled(true);
				this.fcUnprotectButton.setEnabled(true);
				this.muteButton.setEnabled(true);
				this.findCarButton.setEnabled(true);
				this.fcFindCarButton.setEnabled(true);
				this.oneKeyStartButton.setEnabled(true);
				this.fcStartButton.setEnabled(true);
				this.snatchesButton.setEnabled(true);
				this.fcFrontButton.setEnabled(true);
				this.fcCushionButton.setEnabled(true);
			}
			// 如果未连接蓝牙，则禁用各个功能按钮
			if (!BluetoothHelper.isConnected()) {
				this.setMainButtonsEnabled(false);
			}
		} catch (Exception e) {
		}
	}

	// 一键启动
	public static void startOneKeyStart() {
		try {
			instance.sendOneKeyStartCmd();
		} catch (Exception e) {
		}
	}

	// 取消指定通知
	final void removeNotification(int tickerTextID) {
		try {
			int cntIds = this.notificationIds.size();
			int oneId = 0;
			int tempID = 0;
			// Stops at the first match, so later duplicates of the same ID stay in the list. The
			// break also keeps the index shift caused by remove(i) out of the loop.
			for (int i = 0; i < cntIds; i++) {
				tempID = ((Integer) this.notificationIds.get(i)).intValue();
				if (tempID == tickerTextID) {
					oneId = tempID;
					this.notificationIds.remove(i);
					if (null != this.notificationManager) {
						this.notificationManager.cancel(oneId);
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	// 启动监视线程
	public static void startBtEnableMonitor() {
		try {
			if (null != instance) {
				try {
					// Each call starts a new thread and overwrites the field without stopping the
					// old one. Call stopBtEnableMonitor() first if a monitor may already be running.
					instance.btEnableThread = new BluetoothEnableThread(Objects.requireNonNull(instance));
					instance.btEnableThread.setRunning(true);
					instance.btEnableThread.start();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	// 消息对话框
	final void showMessageDialog(int messageId) {
		try {
			// Only one message dialog is kept: any previous one is dismissed before the field is
			// reused.
			if (null != this.powerSavingDialog) {
				this.powerSavingDialog.dismiss();
				this.powerSavingDialog = null;
			}
			this.powerSavingDialog = new Dialog(this, R.style.Translate_NoTitle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_power_saving_hint_anim_dialog,
					null);
			TextView hintMessage = (TextView) view
					.findViewById(R.id.txt_message);
			hintMessage.setText(messageId);
			Button noBtn = (Button) view.findViewById(R.id.btn_no);
			noBtn.setOnClickListener(new ConnectToastClickListener(this));
			Button yesBtn = (Button) view.findViewById(R.id.btn_yes);
			yesBtn.setOnClickListener(new ConfirmConnectClickListener(this));
			this.powerSavingDialog.setContentView(view); // 设置显示视图内容
			this.powerSavingDialog.show(); // 显示自定义对话框
			LayoutParams params = this.powerSavingDialog.getWindow()
					.getAttributes(); // 得到布局管理器
			float scale = this.getResources().getDisplayMetrics().density;
			this.powerSavingDialog.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
			params.width = (int) (320 * scale) - 40; // 宽度
			params.height = LayoutParams.WRAP_CONTENT; // 高度
			this.powerSavingDialog.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	// 停止监视线程
	public static void stopBtEnableMonitor() {
		if (null != instance) {
			try {
				if (null != instance.btEnableThread) {
					// The running flag is cleared first and the thread then interrupted, so a
					// thread blocked in sleep or wait wakes and sees the flag. The field is
					// dropped so a later start creates a new thread.
					instance.btEnableThread.setRunning(false);
				}
				if (null != instance.btEnableThread) {
					instance.btEnableThread.interrupt();
				}
				instance.btEnableThread = null;
			} catch (Exception e) {
			}
		}
	}

	// 消息对话框
	final void showPowerSavingHint(int messageId) {
		try {
			// A local dialog passed to both listeners so they can dismiss it; the message comes
			// from messageId.
			final Dialog modDlg = new Dialog(this, R.style.Translate_NoTitle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_power_saving_hint_anim_dialog,
					null);
			TextView hintMessage = (TextView) view
					.findViewById(R.id.txt_message);
			hintMessage.setText(messageId);
			Button noBtn = (Button) view.findViewById(R.id.btn_no);
			noBtn.setOnClickListener(new DismissAndResetClickListener(this,
					modDlg));
			Button yesBtn = (Button) view.findViewById(R.id.btn_yes);
			yesBtn.setOnClickListener(new DismissAndRecoveryClickListener(this,
					modDlg));
			modDlg.setContentView(view); // 设置显示视图内容
			modDlg.show(); // 显示自定义对话框
			LayoutParams params = modDlg.getWindow().getAttributes(); // 得到布局管理器
			float scale = this.getResources().getDisplayMetrics().density;
			modDlg.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
			params.width = (int) (320 * scale) - 40; // 宽度
			params.height = LayoutParams.WRAP_CONTENT; // 高度
			modDlg.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	// 查询蓝牙连接状态
	public static void checkConnected() {
		try {
			BluetoothHelper.isConnected();
		} catch (Exception e) {
		}
	}

	// 蓝牙连接失败提示对话框
	final void showBtConnectFailed(int messageId) {
		try {
			final Dialog modDlg = new Dialog(this, R.style.Translate_NoTitle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_bt_connected_failed_to_factory_set_dialog,
					null);
			TextView hintMessage = (TextView) view
					.findViewById(R.id.txt_message);
			hintMessage.setText(messageId);
			Button btnOK = (Button) view.findViewById(R.id.btn_ok);
			btnOK.setOnClickListener(new MainFactoryResetClickListener(this, modDlg));
			modDlg.setContentView(view); // 设置显示视图内容
			modDlg.show(); // 显示自定义对话框
			LayoutParams params = modDlg.getWindow().getAttributes(); // 得到布局管理器
			float scale = this.getResources().getDisplayMetrics().density;
			modDlg.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
			params.width = (int) (320 * scale) - 40; // 宽度
			params.height = LayoutParams.WRAP_CONTENT; // 高度
			modDlg.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	// 退出确认对话框
	private void showExitDialog(int hintType) {
		try {
			// Shown by exitApplication(true) when power saving is on; the dialog text comes from
			// hintType.
			this.exitDialog = new Dialog(this, R.style.Translate_NoTitle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_exit_dialog, null);
			TextView exitMessage = (TextView) view
					.findViewById(R.id.connected_message);
			exitMessage.setText(hintType);
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new DismissSecondaryClickListener(this));
			Button exitBtn = (Button) view.findViewById(R.id.exit_btn);
			exitBtn.setOnClickListener(new DismissSecondaryAndHomeClickListener(this));
			this.exitDialog.setContentView(view); // 设置显示视图内容
			this.exitDialog.show(); // 显示自定义对话框
			LayoutParams params = this.exitDialog.getWindow().getAttributes(); // 得到布局管理器
			float scale = this.getResources().getDisplayMetrics().density;
		    this.exitDialog.getWindow().setGravity(Gravity.CENTER); // 让对话框显示到中央
			params.width = (int) (320 * scale) - 40; // 宽度
			params.height = LayoutParams.WRAP_CONTENT; // 高度
			this.exitDialog.getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	// 更新主按钮状态
	final void setMainButtonsEnabled(boolean enable) {
		try {
			// Applies one flag to every button pair. The inducing button can still end off for
			// getMode() 8 with isHornFlag() set, and the charger buttons are never switched on
			// here.
			this.inducingModeButton.setEnabled(enable);
			this.fcInducingButton.setEnabled(enable);
			// 机型8且开启GPS时禁用引导模式按钮
			if (theApp.getMode() == 8) {
				if (theApp.isHornFlag()) {
					this.inducingModeButton.setEnabled(false);
				}
			}
			this.remoteModeButton.setEnabled(enable);
			this.fcRemoteButton.setEnabled(enable);
			this.protectButton.setEnabled(enable);
			this.fcProtectButton.setEnabled(enable);
			this.unprotectButton.setEnabled(enable);
			this.fcUnprotectButton.setEnabled(enable);
			this.muteButton.setEnabled(enable);
    		this.findCarButton.setEnabled(enable);
			this.fcFindCarButton.setEnabled(enable);
            // 非充电模式时禁用充电按钮
			if (!theApp.isCharging()) {
                if (null != this.chargerButton) {
                	this.chargerButton.setEnabled(false);
                }
                if (null != this.fcChargerButton) {
                	this.fcChargerButton.setEnabled(false);
                }
			}
			this.oneKeyStartButton.setEnabled(enable);
			this.fcStartButton.setEnabled(enable);
			this.snatchesButton.setEnabled(enable);
			this.fcFrontButton.setEnabled(enable);
			this.fcCushionButton.setEnabled(enable);
		} catch (Exception e) {
		}
	}

	// 设置手机亮屏，解锁
	final void acquireWakeLock(boolean unlock) {
		try {
			if (null == this.powerManager) {
				this.powerManager = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
			}
			if (null != this.powerManager) {
				// The lock is created once, and only if the screen is off at that moment. While
				// the screen is on and no lock exists, nothing is acquired.
				if (!this.powerManager.isScreenOn() && null == this.alertWakeLock) {
					this.alertWakeLock = this.powerManager.newWakeLock(
							(PowerManager.ACQUIRE_CAUSES_WAKEUP
									| PowerManager.SCREEN_DIM_WAKE_LOCK),
							"BRIGHT");
					// Not reference counted: each acquire wakes the screen again, one release frees it.
					this.alertWakeLock.setReferenceCounted(false);
				}
			}
			KeyguardLock unLock = null;
			// The keyguard is disabled only when unlock is false; postNotification and
			// showNotification both pass true.
			if (!unlock) {
				KeyguardManager keyguardManager = (KeyguardManager) this
						.getSystemService(Context.KEYGUARD_SERVICE);
				unLock = keyguardManager.newKeyguardLock("UNLOCK");
			}
			if (null != this.alertWakeLock) {
				this.alertWakeLock.acquire();
			}
			if (!unlock) {
				if (null != unLock) {
					unLock.disableKeyguard();
				}
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
	}

	// 显示模式切换对话框
	private void showModeDialog(boolean changeToRemoteMode) {
		try {
			// Dropped while a mode dialog is already showing.
			if ((null == this.modeChangeDialog)
					|| !this.modeChangeDialog.isShowing()) {
				this.modeChangeDialog = new Dialog(this,
						R.style.Translate_NoTitle);
				View view = LayoutInflater.from(this).inflate(
						R.layout.layout_exit_dialog, null);
				TextView exitMessage = (TextView) view
						.findViewById(R.id.connected_message);
				// Choosing inducing mode records a counter as soon as the dialog opens, before the
				// user confirms; the remote-mode dialog records nothing here.
				if (!changeToRemoteMode) {
					exitMessage
							.setText(R.string.change_to_including_mode);
					theApp.recordCounters(true, false, false, false);
				} else {
					exitMessage.setText(R.string.change_to_remote_mode);
				}
				Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
				cancelBtn.setOnClickListener(new DismissAndApplyClickListener(this));
				Button exitBtn = (Button) view.findViewById(R.id.exit_btn);
				exitBtn.setOnClickListener(new DismissAndToggleClickListener(this, changeToRemoteMode));
				this.modeChangeDialog.setContentView(view); // 设置显示视图内容
				this.modeChangeDialog.show(); // 显示自定义对话框
				LayoutParams params = this.modeChangeDialog.getWindow()
						.getAttributes(); // 得到布局管理器
				// Unlike the other dialogs, this one does not set its gravity.
				float scale = this.getResources().getDisplayMetrics().density;
				params.width = (int) (320 * scale) - 40; // 宽度
				params.height = LayoutParams.WRAP_CONTENT; // 高度
				this.modeChangeDialog.getWindow().setAttributes(params);
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
	}

	// 引导模式多次点击提示
	final void showInducingHint(boolean firstRun) {
		try {
			// checkInducing runs on every call, even when the hint has been shown before; the
			// toast appears only when it returns true and the hint is not yet marked as shown.
			boolean result = theApp.checkInducing(true, false);
			if (!theApp.isInducingHintShown()) {
				if (result) {
					Toast.makeText(this,
							R.string.inducing_mode_clicked_more_hint,
							Toast.LENGTH_LONG).show();
					Toast.makeText(this,
							R.string.inducing_mode_clicked_more_hint,
							Toast.LENGTH_LONG).show();
					Toast.makeText(this,
							R.string.inducing_mode_clicked_more_hint,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
		}
	}

	// 打开防盗参数设置提示条
	private void openAboutProtect(boolean protectSet) {
		try {
			// The screen opens only when theApp.checkShowFunction() is true.
			if (theApp.checkShowFunction()) {
				Intent intent = new Intent(this, AboutProtectActivity.class);
			    this.startActivity(intent);
			    this.overridePendingTransition(R.anim.anim_enter_left,
						R.anim.back_enter);
			}
		} catch (Exception e) {
		}
	}

	// 显示连接等待对话框
	final void showConnecting(boolean show) {
		try {
			// The waiting dialog is shown only when the app is in the foreground and none is
			// already showing.
			if (show) {
				if (theApp.isAppForeground(this)) {
					if ((null == this.connectingDialog)
							|| !this.connectingDialog.isShowing()) {
						this.connectingDialog = ProgressDialog.show(this, "",
								this.getString(R.string.please_wait_connect_bt),
								true, true);
					}
				}
			} else {
				if (null != this.connectingDialog) {
					this.connectingDialog.cancel();
					this.connectingDialog = null;
				}
				// Calling with false always sends the password command, even when no dialog was
				// open.
				theApp.sendPasswordCmd();
				android.util.Log.d(this.logTag, "showConnectingDlg - cfCmdPairPass");
			}
		} catch (Exception e) {
		}
	}

	// 重新连接回调
	@Override
	public void onConnectionLost() {
		try {
			// Asks the helper singleton to reconnect; if no helper exists, nothing happens.
			if (null != BluetoothHelper.getInstance()) {
				BluetoothHelper.getInstance().reconnect();
			}
		} catch (Exception e) {
		}
	}

	// 收到下位机返回的协议回调
	@Override
	public void onDataReceived(int paramLength, byte[] paramArrayOfByte) {
		try {
			// Handling moves to the UI thread, where ByteCopyRunnable receives the length and the
			// buffer, so views are updated only on that thread.
			this.runOnUiThread(new ByteCopyRunnable(this, paramLength, paramArrayOfByte));
		} catch (Exception e) {
		}
	}

	// 所有APP关闭前需要执行的命令及关闭前初始化
	@Override
	public void releaseAndExit() {
		// Teardown order: app state, images, wake locks, receivers, the media service, the shake
		// detector, threads, notifications, Bluetooth, the log, then finish and the process kill.
		// Each step has its own try, so one failure does not skip the rest.
		super.releaseAndExit();
		try {
			theApp.onLeaveForeground();
			theApp.startCharging(false);
			theApp.stopControl();
			theApp.stopCarAlarm();
			theApp.startHeartbeat(false);
			theApp.setSearching(false);
			theApp.stopSilent();
			theApp.releaseSoundPool();
			theApp.stopBtReader();
		} catch (Exception e) {
		}
		try {
			// A recycled image cannot be drawn again, so this step belongs only on the way to
			// ending the process.
			if (null != this.bgBitmap) {
				this.bgBitmap.recycle();
			}
			if (null != this.pointBitmap) {
				this.pointBitmap.recycle();
			}
			if (null != this.digitBitmap0) {
				this.digitBitmap0.recycle();
			}
			if (null != this.digitBitmap1) {
				this.digitBitmap1.recycle();
			}
			if (null != this.digitBitmap2) {
				this.digitBitmap2.recycle();
			}
			if (null != this.digitBitmap3) {
				this.digitBitmap3.recycle();
			}
			if (null != this.digitBitmap4) {
				this.digitBitmap4.recycle();
			}
			if (null != this.digitBitmap5) {
				this.digitBitmap5.recycle();
			}
			if (null != this.digitBitmap6) {
				this.digitBitmap6.recycle();
			}
			if (null != this.digitBitmap7) {
				this.digitBitmap7.recycle();
			}
			if (null != this.digitBitmap8) {
				this.digitBitmap8.recycle();
			}
			if (null != this.digitBitmap9) {
				this.digitBitmap9.recycle();
			}
			if (null != this.digitBitmaps) {
				this.digitBitmaps.clear();
			}
			this.bgBitmap = null;
			this.pointBitmap = null;
			this.digitBitmap0 = null;
			this.digitBitmap1 = null;
			this.digitBitmap2 = null;
			this.digitBitmap3 = null;
			this.digitBitmap4 = null;
			this.digitBitmap5 = null;
			this.digitBitmap6 = null;
			this.digitBitmap7 = null;
			this.digitBitmap8 = null;
			this.digitBitmap9 = null;
			this.digitBitmaps = null;
		} catch (Exception e) {
		}
		try {
			// wakeLock uses the default reference counting, so one release balances the single
			// acquire in acquireBrightWakeLock.
			if (null != this.wakeLock) {
				this.wakeLock.release();
			}
			if (null != this.alertWakeLock) {
				this.alertWakeLock.release();
			}
		} catch (Exception e) {
		}
		try {
			if (null != this.batteryReceiver) {
				this.batteryReceiver.unregister(this);
			}
			// The fields are nulled so that onDestroy, which unregisters the same receivers, skips
			// them.
			this.batteryReceiver = null;
		} catch (Exception e) {
		}
		try {
			if (null != this.screenStateReceiver) {
				this.screenStateReceiver.unregister(this);
			}
			this.screenStateReceiver = null;
		} catch (Exception e) {
		}
		try {
			this.stopService(new Intent(this, MediaButtonService.class));
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
		try {
			if (null != this.shakeDetector) {
				this.shakeDetector.unregister();
			}
			this.shakeDetector = null;
		} catch (Exception e) {
		}
		try {
			stopBtEnableMonitor();
		} catch (Exception ex) {
		}
		try {
			if (null != this.randomMessageThread) {
				this.randomMessageThread.setRunning(false);
			}
			if (null != this.randomMessageThread) {
				this.randomMessageThread.interrupt();
			}
			this.randomMessageThread = null;
		} catch (Exception ex) {
		}
		try {
			if (null != this.speedPulseThread) {
				this.speedPulseThread.setRunning(false);
			}
			if (null != this.speedPulseThread) {
				this.speedPulseThread.interrupt();
			}
			this.speedPulseThread = null;
		} catch (Exception ex) {
		}
		try {
			// Cancels every recorded notification ID; the ongoing notice under the icon ID is
			// cancelled next.
			int cntIds = this.notificationIds.size();
			int oneId = 0;
			for (int i = 0; i < cntIds; i++) {
				oneId = ((Integer) this.notificationIds.get(i)).intValue();
				if (null != this.notificationManager) {
					this.notificationManager.cancel(oneId);
				}
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
		try {
			if (null != this.notificationManager) {
				this.notificationManager.cancel(R.drawable.notify_app);
			}
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
		try {
			// Stops and releases the Bluetooth helper singleton before the process ends.
			if (null != BluetoothHelper.getInstance()) {
				BluetoothHelper.getInstance().stop();
				BluetoothHelper.getInstance().release();
			}
		} catch (Exception e) {
		}
		// -- 日志尾部添加分隔符 --
		try {
			theApp.logEvent(this.logTag, "--------------------------------\r\n");
		} catch (Exception e) {
		}
		try {
			this.finish();
			android.util.Log.d(this.logTag, "finish");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// killProcess ends this process; System.exit in finally still runs if killProcess
			// throws or returns.
			int pid = android.os.Process.myPid();
			android.util.Log.d(this.logTag, "killProcess: " + pid);
			android.os.Process.killProcess(pid);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			android.util.Log.d(this.logTag, "exit");
			System.exit(0);
		}
	}

	// 负责接收有另外一个ACTIVITY返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 is the system enable prompt from checkBtEnable. On RESULT_OK the helper starts
		// with uiHandler and its state is set to 1; otherwise a toast reports that the serial link
		// is not enabled.
		case 1:
			try {
				if (resultCode == Activity.RESULT_OK) {
					BluetoothHelper.start(this, this.uiHandler);
					if (null != BluetoothHelper.getInstance()) {
						BluetoothHelper.getInstance().setState(1);
					}
				} else {
					Toast.makeText(
							this.getApplicationContext(),
							R.string.bt_spp_not_enabled,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		// Request 2 is the dashboard screen; its own result or DashboardActivity's stored result
		// can trigger this branch. It resets buttons, alarm flags and speed, posts the disconnect
		// notice and starts a DashboardLostBtEnableThread.
		case 2:
			try {
				if ((resultCode == Activity.RESULT_OK)
						|| (DashboardActivity.getResultCode() == Activity.RESULT_OK)) {
					this.refreshButtons();
					this.resetAlarmFlags();
					// The connected notice is cancelled before the disconnect notice is posted.
					this.removeNotification(R.string.notify_bt_connected);
					this.currentSpeed = 0;
					if (null != this.dashboardView) {
						this.dashboardView.setCurSpeed(this.currentSpeed);
					}
					if (null != this.surfaceDashboardView) {
						this.surfaceDashboardView
								.setCurSpeed(this.currentSpeed);
					}
					try {
						if (BluetoothHelper.isDebugMode()) {
							theApp.stopBtReader();
						}
					} catch (Exception e2) {
					}
					this.notifyUser(R.drawable.notify_bt_disconnect,
							R.string.notify_bt_disconnect);
					new DashboardLostBtEnableThread(this).start();
				}
			} catch (Exception e2) {
			}
			break;
		// Request 3 only opens the pairing guide again while needBtConnect is still set.
		case 3:
			try {
				if (needBtConnect) {
					openBtCtrlAnim();
				}
			} catch (Exception e) {
			}
			break;
		// Request 4 is the pairing guide. On RESULT_OK it clicks the Bluetooth settings button,
		// which runs the bt_setting branch of onClick.
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				try {
					this.btSettingButton.performClick();
				} catch (Exception e) {
				}
			}
			break;
		// Request 5 is the unpair screen. On RESULT_OK the app exits without the confirm dialog.
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				try {
					this.finish();
					exitApplication(false);
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	// 各种按钮点击事件
	@Override
	public void onClick(View view) {
		try {
			// Each branch compares the view ID on its own. The IDs are distinct, so at most one
			// branch runs per click.
			if (view.getId() == R.id.left_btn) {
				// onLeaveMain is called before another screen opens from here; the about and help
				// blinks stop once each screen has been visited.
				theApp.onLeaveMain();
				Intent intent = new Intent(this, AboutActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_left,
						R.anim.back_enter);
				this.stopAboutAnim();
			}
			view.getId();
			if (view.getId() == R.id.right_btn) {
				theApp.onLeaveMain();
				Intent intent = new Intent(this, HelpActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_right,
						R.anim.back_enter);
				this.stopHelpAnim();
			}
			if (view.getId() == R.id.layoutDashboardView) {
				// The dashboard opens only while connected, under request code 2, so its result
				// can reset this screen.
				if (BluetoothHelper.isConnected()) {
					// 跳转到显示仪表界面（横屏）
					DashboardActivity.setSpeed(this.currentSpeed);
					Intent intent = new Intent(this, DashboardActivity.class);
					this.startActivityForResult(intent, 2);
					this.overridePendingTransition(0, 0);
				}
			}
			if (view.getId() == R.id.inducing_mode_btn) {
				// 更改为引导模式
				this.showModeDialog(false);
			}
			if (view.getId() == R.id.remote_mode_btn) {
				// 更改为遥控模式
				this.showModeDialog(true);
			}
			if (view.getId() == R.id.protect_btn) {
				// 上防盗
				if (theApp.isStartOn()) {
					boolean vibrate = theApp.checkInducingBelow(true);
					if (vibrate) {
						Toast.makeText(this,
								R.string.change_to_protect_preconditions,
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (!theApp.isProtectOn()) {
						// false marks a manual request, unlike the true set by tryStartProtect.
						theApp.setProtectPending(false);
						this.startProtectThread();
						theApp.recordCounters(false, true, false, false);
						// 提示防盗参数设置
						this.openAboutProtect(true);
					}
				}
			}
			if (view.getId() == R.id.unprotect_btn) {
				// 撤防
				theApp.setUnlockPending(false);
				this.startUnprotectThread();
				theApp.recordCounters(false, false, false, true);
				// 提示防盗参数设置
				this.openAboutProtect(true);
			}
			// 静音
			if (view.getId() == R.id.mute_btn) {
				theApp.sendCmd02();
				// After mute, a thread clears any red or yellow alert on record.
				if (redAlertShown || yellowAlertShown) {
					try {
						new MuteAlertClearThread(this)
								.start();
					} catch (Exception e) {
					}
				}
			}
			if (view.getId() == R.id.find_car_btn) {
				theApp.sendCmd01();
			}
			if (view.getId() == R.id.btn_charger) {
				// 进入充电模式界面
				Intent intent = new Intent(this, ChargerActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_bottom,
						R.anim.back_enter);
			}
			if (view.getId() == R.id.one_key_start_btn) {
				// 一键启动
				theApp.setStartPending(false);
				this.sendOneKeyStartCmd();
				theApp.recordCounters(false, false, true, false);
				// 提示防盗参数设置
				this.openAboutProtect(true);
			}
			if (view.getId() == R.id.snatches_btn) {
				// 防抢
				theApp.sendCmd03();
			}
			if ((view.getId() == R.id.btnGps)
					|| (view.getId() == R.id.btnMap)) {
				Intent intent = new Intent(this, BaiduMapActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_bottom,
						R.anim.back_enter);
			}
			if (view.getId() == R.id.exit_app) {
				// 退出
				if (!theApp.isPowerSaving()) {
					this.exitApp();
				} else {
					exitApplication(true);
				}
			}
			if (view.getId() == R.id.bt_setting) {
				theApp.onLeaveMain();
				Intent intent = new Intent(this, BtSetActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_bottom,
						R.anim.back_enter);
			}
			if (view.getId() == R.id.sofl_setting) {
				theApp.onLeaveMain();
				Intent intent = new Intent(this, SoftSetActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_bottom,
						R.anim.back_enter);
			}
			if (view.getId() == R.id.btn_fc_inducing) {
				// 更改为引导模式
				this.showModeDialog(false);
			}
			if (view.getId() == R.id.btn_fc_remote) {
				// 更改为遥控模式
				this.showModeDialog(true);
			}
			// Follows the same rules as protect_btn, including the manual pending flag and the
			// start check.
			if (view.getId() == R.id.btn_fc_protect) {
				// 上防盗
				if (theApp.isStartOn()) {
					boolean vibrate = theApp.checkInducingBelow(true);
					if (vibrate) {
						Toast.makeText(this,
								R.string.change_to_protect_preconditions,
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (!theApp.isProtectOn()) {
						theApp.setProtectPending(false);
						this.startProtectThread();
						theApp.recordCounters(false, true, false, false);
						// 提示防盗参数设置
						this.openAboutProtect(true);
					}
				}
			}
			if (view.getId() == R.id.btn_fc_unprotect) {
				// 撤防
				theApp.setUnlockPending(false);
				this.startUnprotectThread();
				theApp.recordCounters(false, false, false, true);
				// 提示防盗参数设置
				this.openAboutProtect(true);
			}
			// The front and cushion commands are reachable only from the fc row.
			if (view.getId() == R.id.btn_fc_front) {
				theApp.sendCmd51();
			}
			if (view.getId() == R.id.btn_fc_cushion) {
				theApp.sendCmd55();
			}
			if (view.getId() == R.id.btn_fc_find_car) {
				theApp.sendCmd01();
			}
			if (view.getId() == R.id.btn_fc_charger) {
				// 进入充电模式界面
				Intent intent = new Intent(this, ChargerActivity.class);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.anim_enter_bottom,
						R.anim.back_enter);
			}
			if (view.getId() == R.id.btn_fc_start) {
				// 一键启动
				theApp.setStartPending(false);
				this.sendOneKeyStartCmd();
				theApp.recordCounters(false, false, true, false);
				// 提示防盗参数设置
				this.openAboutProtect(true);
			}
		} catch (Exception e) {
		}
	}

	// 创建操作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is set before any other work, so static entry points called during setup
		// already reach this activity.
		MainActivity.instance = this;
		try {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_main);
		} catch (Exception e) {
		}
		// 判断屏幕像素
		try {
			// The short and long sides are taken whatever the orientation, and each is clamped to
			// at least 1 before the scales are computed.
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			String string = dm.toString();
			MainActivity.screenShortSide = Math.min(dm.widthPixels,
					dm.heightPixels);
			MainActivity.screenLongSide = Math.max(dm.widthPixels,
					dm.heightPixels);
			MainActivity.screenShortSide = (MainActivity.screenShortSide < 1) ? 1
					: MainActivity.screenShortSide;
			MainActivity.screenLongSide = (MainActivity.screenLongSide < 1) ? 1
					: MainActivity.screenLongSide;
			MainActivity.scaleX = MainActivity.screenShortSide / 1080.0f;
			MainActivity.scaleY = MainActivity.screenLongSide / 1920.0f;
			android.util.Log.d(this.logTag, "DisplayMetrics: " + string);
			android.util.Log.d(this.logTag, "ScreenWidth___: " + MainActivity.screenShortSide);
			android.util.Log.d(this.logTag, "ScreenHeight__: "
					+ MainActivity.screenLongSide);
			android.util.Log.d(this.logTag, "ScaleWidth____: " + MainActivity.scaleX);
			android.util.Log.d(this.logTag, "ScaleHeight___: " + MainActivity.scaleY);
		} catch (Exception e) {
		}

		try {
			// 初始化设置
			SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
			theApp.setPrefs(preferences);
			theApp.loadPrefs();
			theApp.initState();
			theApp.setInitialized(false);
			this.showForegroundNotification(); // APP切换到后台运行需要显示
			this.initViews(); // 取得控件，设置控件功能
			// Runs before the pairing check at the end of onCreate, which reads the guide flags it
			// sets.
			this.checkFirstRun(); // 检查首次运行指引
		} catch (Exception ex) {
		}
		try {
			HexCodec.setDebugEnabled(true);
			// In BluetoothHelper debug mode, theApp.startBtReader runs with this activity;
			// onActivityResult and releaseAndExit stop it again.
			if (BluetoothHelper.isDebugMode()) {
				theApp.startBtReader(this);
			}
		} catch (Exception ex) {
		}
		try {
			// Stores this activity as the app context; exitApplication later casts it back to
			// Activity.
			theApp.setAppContext(this);
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
		}
		try {
			// Registered here and unregistered in both onDestroy and releaseAndExit, whichever
			// runs first.
			this.batteryReceiver = new BatteryReceiver(this);
			this.batteryReceiver.register(this);
		} catch (Exception e) {
		}
		try {
			this.screenStateReceiver = new ScreenStateReceiver(this);
			this.screenStateReceiver.register(this);
		} catch (Exception e) {
		}
		try {
			this.startService(new Intent(this, MediaButtonService.class));
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
		try {
			// Registered here and registered again on each resume, where a new detector is made if
			// the field is null.
			this.shakeDetector = new ShakeDetector(this, this.shakeListener);
			this.shakeDetector.register();
		} catch (Exception e) {
		}
		try {
			BluetoothHelper.setDeviceLostMessage(this
					.getString(R.string.bt_spp_device_lost));
			BluetoothHelper.setUnableConnectMessage(this
					.getString(R.string.bt_spp_unable_connect));
			this.btAdapter = BluetoothAdapter.getDefaultAdapter();
			if (null == this.btAdapter) {
				Toast.makeText(this, R.string.bt_spp_not_available,
						Toast.LENGTH_LONG).show();
				// Returning here on a device without Bluetooth also skips the wake lock, the Bluetooth
				// monitor and the pairing check below.
				return;
			}
			// 更新蓝牙通讯标志
			HexCodec.setActive(true);
			// 检测
			this.checkBtEnable();
			android.util.Log.d(this.logTag, "startBt");
		} catch (Exception ex) {
		}
		try {
			this.reserved();
			// Power saving skips the full wake lock, the enable monitor and the idle silent
			// playback.
			if (!theApp.isPowerSaving()) {
				this.acquireBrightWakeLock();
				startBtEnableMonitor();
				theApp.playSilentIfIdle(this.getApplicationContext());
			}
		} catch (Exception ex) {

		}
		try {
			// On later runs the guide opens when BtSetActivity's paired-device check finds none
			// and autoConnectPending is false.
			if (!theApp.isFirstUse()) { // 检查是否已配对蓝牙
				MainActivity.needBtConnect = !BtSetActivity
						.hasTietawangDevice();
				if (MainActivity.needBtConnect) {
					if (!autoConnectPending) {
						openBtCtrlAnim();
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		android.util.Log.d(this.logTag, "onDestroy");
		// Mirrors the receiver and service cleanup in releaseAndExit; the nulled fields make the
		// second of the two skip the receivers.
		try {
			if (null != this.batteryReceiver) {
				this.batteryReceiver.unregister(this);
			}
			this.batteryReceiver = null;
		} catch (Exception e) {
		}
		try {
			if (null != this.screenStateReceiver) {
				this.screenStateReceiver.unregister(this);
			}
			this.screenStateReceiver = null;
		} catch (Exception e) {
		}
		try {
			this.stopService(new Intent(this, MediaButtonService.class));
		} catch (Exception e) {
			android.util.Log.d(this.logTag, e.toString());
		}
	}

	// 返回键按下时返回桌面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back never finishes the activity. It records returnedHome and consumes the key; if
		// onLeaveMain throws, result stays false and the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断按下的是否为返回键
			try {
				theApp.onLeaveMain();
				// 返回到后台。
				returnedHome = goHome(this);
				result = true;
			} catch (Exception e) {
			}
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 重新响应界面
	@Override
	public synchronized void onResume() {
		super.onResume();
		android.util.Log.d(this.logTag, "onResume");
		// Context, handler and listener are set again on each resume, so theApp delivers events to
		// the instance that resumed last.
		theApp.setAppContext(this);
		theApp.setUiHandler(this.uiHandler); // 更新UI
		theApp.setBtListener(this); // 获取蓝牙数据
		// 更新蓝牙已连接上图片状态
		this.restoreBtState(); // 从后台回复到前台后，恢复蓝牙链接状态。
		if (!theApp.isCharging()) {
			if (null != this.chargerButton) {
				this.chargerButton.setEnabled(false);
			}
			if (null != this.fcChargerButton) {
				this.fcChargerButton.setEnabled(false);
			}
		}
		// Set by exitApp and the back key. The ongoing notice is posted again and theApp is told
		// that the app is back in front.
		if (returnedHome) {
			returnedHome = false;// 返回桌面
			this.showForegroundNotification();
			theApp.onReturnForeground();
		}
		if (firstResume) {
			firstResume = false;
			try {
				// Runs once per process because firstResume is static.
				new WakeScreenThread(this).start();
			} catch (Exception e) {
			}
		}
		try {
			// A new DashboardInitThread starts on every resume.
			new DashboardInitThread(this).start(); // 开启仪表盘初始化
		} catch (Exception ignored) {
		}
		try {
			if (null == this.shakeDetector) {
				this.shakeDetector = new ShakeDetector(this, this.shakeListener);
			}
			this.shakeDetector.register();
		} catch (Exception ignored) {
		}
		try {
			if (!theApp.isDashboardShown()) {
				this.clearPowerSavingAnim();
			} else {
				this.playPowerSavingAnim();
			}
		} catch (Exception ignored) {
		}
		try {
			// Both blocks animate or clear the same settings button, so this one decides its final
			// state: with no factory hint pending it clears any blink started just above.
			if (!theApp.isFactoryHintPending()) {
				this.clearFactoryHintAnim();
			} else {
				this.playFactoryHintAnim();
			}
		} catch (Exception ignored) {
		}
	}
}
