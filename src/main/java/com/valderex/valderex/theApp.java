/*
 * Holds the app-wide state for a Bluetooth-linked vehicle client as static fields and talks to the
 * vehicle through framed byte commands. Settings are loaded from and saved to SharedPreferences.
 * Commands are built by the send methods and written through sendRaw, which, once paired, also
 * records each one in pendingCmds. Incoming bytes flow through feedRxBytes into rxBuffer, then
 * repeatedly through processRx, which drops noise, hands a copy to dispatchFrame, and removes as
 * many bytes as the chosen handler reports. Handlers turn frames into state changes, sounds, voice
 * prompts and uiHandler messages. The reader thread and the UI share these fields, with
 * pendingCmds and ackLock as the only locks. setPrefs, setAppContext and setUiHandler must run
 * before the methods that use them.
 */
package com.valderex.valderex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.valderex.customservice.FeedbackConnectionService;
import com.valderex.update.UpdateManager;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;
import com.alnora.bluetooth.BtReaderThread;
import com.alnora.bluetooth.HexCodec;
import com.alnora.shake.ShakeDetector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class theApp extends Application {
  static final String TAG = theApp.class.getSimpleName();
  /**
   * Byte 2 of the distance config frame; replaced by byte 2 of a -33/16 frame and persisted by
   * savePrefs.
   */
  private static int rssiThreshold = -25;
  /**
   * Byte 3 of the distance config frame; replaced by byte 3 of a -33/16 frame, where a change from
   * lastDistance raises an extra UI message.
   */
  private static int distance = -60;
  private static int lastDistance = -60;
  /**
   * Only 0 or 1 are accepted by setCurMode; in handleDeviceStatus, 1 re-arms the inducing prompt
   * and 0 re-arms the remote-mode prompt.
   */
  private static int curMode = 1;
  /**
   * Kept to 0, 1 or 2; sendDistanceConfig sends these as 5, 12 or 25, and a -33/16 frame maps
   * those bytes back.
   */
  private static int vibLevel = 1;
  private static float mileage = 0f;
  /**
   * Upper bound and scale for reported speeds: values are multiplied by corSpeed/42 and then
   * capped at corSpeed, so the default 42 leaves them unscaled.
   */
  private static int corSpeed = 42;
  private static int routePlan = 4;
  private static boolean firstUse = true;
  private static boolean hbConnected = false;
  private static boolean addShortcut = false;
  private static boolean autoUnlock = false;
  private static boolean autoVoice = false;
  private static boolean powerKey = true;
  private static boolean powerSaving = false;
  private static boolean dashboardShown = false;
  private static boolean factoryHintPending = false;
  private static boolean lowBatteryAlarm = false;
  private static boolean paired = false;
  private static boolean initialized = false;
  private static boolean simulateNavi = true;
  private static boolean hornFlag = false;
  /**
   * HexCodec.hexToBytes turns this into bytes, and the first three go into password frames;
   * incoming password bytes are compared with it as a hex string.
   */
  private static String btPassword = "";
  public static String appKey = "ExampleRideNet";
  public static String extraString = "";
  private static SharedPreferences prefs = null;
  static int searchCount = 0;
  static boolean searching = false;
  static boolean retryPending = false;
  /**
   * Set when playQianya starts a prompt; when the induction bit later clears while this is set, a
   * DelayedNotifyThread is started.
   */
  private static boolean qianyaPending = false;
  private static TimerThread searchThread = null;
  /**
   * protectStatus, unlockStatus and startStatus mirror bits 0x1, 0x2 and 0x10 of the last status
   * word handled by handleDeviceStatus.
   */
  private static boolean protectStatus = false;
  private static boolean unlockStatus = false;
  private static boolean startStatus = false;
  /**
   * The pending flags are set from outside before a command; the next status frame that shows the
   * matching bit outside inducing mode clears the flag and may play one announcement.
   */
  private static boolean protectPending = false;
  private static boolean unlockPending = false;
  private static boolean startPending = false;
  private static boolean inductionActive = false;
  /**
   * Set once the one-time UI message for that bit has been posted in inducing mode, cleared when
   * the bit or inducing mode ends.
   */
  private static boolean protectAlarmShown = false;
  private static boolean unlockAlarmShown = false;
  private static boolean startAlarmShown = false;
  /**
   * Reset to 0 whenever a different warning starts or induction changes; playWarning refuses the
   * same resource again once this reaches 3.
   */
  static int repeatCount = 0;
  /**
   * The resource of the last voice prompt from playAlarmOnce; handleDeviceStatus compares with it
   * so the same mode prompt is not queued again.
   */
  static int lastAlarmRes = 0;
  private static int lastWarningRes = 0;
  private static int lastCarAlarmRes = 0;
  /**
   * Latches that stop each status announcement from repeating until handleDeviceStatus leaves
   * inducing mode and clears them.
   */
  private static boolean protectAnnounced = false;
  private static boolean startAnnounced = false;
  private static boolean unlockAnnounced = false;
  /**
   * Both act as latches meaning that the prompt for that mode has already played; each is cleared
   * on entering the other mode or by curMode.
   */
  private static boolean remoteModeFlag = true;
  private static boolean inducingFlag = true;
  static boolean autoProtectAlert = false;
  static boolean autoStartAlert = false;
  static boolean autoUnlockAlert = false;
  /**
   * Cleared just before the inducing prompt plays, which keeps later protect, unlock and start
   * announcements from calling playAlarmOnce.
   */
  static boolean announceEnabled = true;
  static boolean warningPlaying = false;
  static boolean carAlarmPlaying = false;
  /**
   * Each slot holds at most one player; the matching stop method stops, releases and nulls it
   * before a new one is created.
   */
  private static MediaPlayer silentPlayer = null;
  private static MediaPlayer alarmPlayer = null;
  static MediaPlayer controlPlayer = null;
  static MediaPlayer carAlarmPlayer = null;
  private static BtReaderThread btReader = null;
  /**
   * Up to three short effects can play at once on the music stream.
   */
  private static SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
  /**
   * Maps the event codes 1, 2, 5, 6, 7, 8 and 18 to SoundPool sample ids; filled by loadSounds and
   * read by playSound.
   */
  @SuppressLint("UseSparseArrays")
  private static HashMap soundIds = new HashMap();
  private static MediaPlayer.OnCompletionListener alarmEndListener = new VoicePromptCompletionListener();
  private static MediaPlayer.OnCompletionListener controlEndListener = new PlayCountCompletionListener();
  private static MediaPlayer.OnCompletionListener carAlarmEndListener = new AudioCompletionListener();
  /**
   * tireSize and pulsesPerRev come from a -82/-86 frame and speedRaw from a -82/-34 frame; all
   * three feed the speed formula in handleSpeedFrame.
   */
  private static int tireSize = 26;
  private static int speedRaw = 0;
  private static int pulsesPerRev = 512;
  /**
   * One of 36, 48, 60, 64, 72, 80 or 96; sendModeConfig turns it into a one-byte code and -33/8
   * and -82/-86 frames set it back.
   */
  private static int batteryMode = 36;
  /**
   * Raw byte 4 of a -33/8 frame, sent back unchanged as byte 4 of the mode config frame.
   */
  static int lockMode = 3;
  /**
   * Zeroed whenever dispatchFrame handles a frame that consumes at least two bytes, or a -49/-79
   * frame arrives.
   */
  static int ackMissCount = 0;
  static int idleCount = 0;
  /**
   * Wall-clock time of the first charge frame after a non-charging state; startCharging(false)
   * sets it back to 0.
   */
  static long chargeStartMillis = 0L;
  /**
   * Incremented once per tracked send so each TaskEntry and its ItemCleanupThread share a unique
   * sequence number.
   */
  private static long cmdSeq = 0L;
  private static boolean vehicleAlarmActive = false;
  static boolean charging = false;
  /**
   * Lowered by sendBootPoll and raised again when a frame is handled, always under ackLock.
   */
  @SuppressLint("UseValueOf")
  static Boolean ackFlag = new Boolean(true);
  // ackFlag is reassigned, so the blocks that change the ack state lock this fixed object instead
  static final Object ackLock = new Object();
  /**
   * rxBuffer holds rxCount unprocessed bytes starting at index 0; the buffer is replaced, not
   * cleared, whenever bytes are removed.
   */
  private static int rxCount = 0;
  private static byte[] rxBuffer = new byte[1024];
  static Context appContext = null;
  /**
   * Target of every status, speed, charge and playback message posted in this class; setUiHandler
   * also hands it to UpdateManager and the Bluetooth service.
   */
  static Handler uiHandler = null;
  private static SignalWatchThread chargingThread = null;
  private static RouteRefreshThread heartbeatThread = null;
  /**
   * Commands sent while paired, keyed by header and command byte; always accessed inside
   * synchronized (pendingCmds), and emptied by resetAck.
   */
  static List<TaskEntry> pendingCmds = new ArrayList<TaskEntry>();
  /**
   * The last toast shown, kept so the next showToast can cancel it instead of letting toasts
   * queue.
   */
  private static Toast toast = null;
  private Context context = null;
  private FeedbackConnectionService customService = null;

  /**
   * Fixed at 10; every mode comparison in this class, such as those in enablePowerSaving and
   * playWarning, goes through this value.
   */
  public static int getMode()
  {
    return 10;
  }

  public static boolean isRemoteMode() {
    return getMode() == 8;
  }

  public static boolean isVehicleMode() {
    return getMode() == 11;
  }

  public static int getRoutePlan() {
    return routePlan;
  }

  public static boolean isSimulateNavi() {
    return simulateNavi;
  }

  public static void setSimulateNavi(boolean paramBoolean) {
    simulateNavi = paramBoolean;
  }

  public static boolean isAutoVoice() {
    return autoVoice;
  }

  public static void setAutoVoice(boolean paramBoolean) {
    autoVoice = paramBoolean;
  }

  public static boolean isPowerKey() {
    return powerKey;
  }

  public static void setPowerKey(boolean paramBoolean) {
    powerKey = paramBoolean;
  }

  public static boolean isAutoUnlock() {
    return autoUnlock;
  }

  public static void setAutoUnlock(boolean paramBoolean) {
    autoUnlock = paramBoolean;
  }

  public static boolean isHbConnected() {
    return hbConnected;
  }

  public static void setHbConnected()
  {
    hbConnected = true;
  }

  public static boolean isFirstUse() {
    return firstUse;
  }

  public static void setFirstUse(boolean paramBoolean) {
    firstUse = paramBoolean;
  }

  /**
   * Shows a centered short toast with a custom TextView: the float is the text size, the first int
   * picks a style (1 black on white, 2 white on black, others keep defaults) and the last two are
   * horizontal and vertical padding in dp.
   */
  public static void showToast(Context paramContext, String paramString, float paramFloat, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramContext == null)
      return;
    try {
      // Cancelling the previous toast makes rapid calls replace the message on screen instead of
      // stacking behind it.
      if (toast != null) {
        toast.cancel();
        toast = null;
      }

      // Padding is converted from dp, e.g. 10 dp at density 2.0 gives 10 × 2.0 + 0.5 = 20.5, which
      // truncates to 20 px.
      int i = dpToPx(paramContext, paramInt2);
      int j = dpToPx(paramContext, paramInt3);

      TextView localTextView = new TextView(paramContext);
      localTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      localTextView.setPadding(i, j, i, j);
      localTextView.setText(paramString);
      localTextView.setTextSize(paramFloat);

      if (paramInt1 == 1) {
        localTextView.setTextColor(Color.BLACK);
        localTextView.setBackgroundResource(R.drawable.white_bg_sharp);
      }

      if (paramInt1 == 2) {
        localTextView.setTextColor(Color.WHITE);
        localTextView.setBackgroundResource(R.drawable.black_bg_sharp);
      }

      toast = new Toast(paramContext);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
      toast.setView(localTextView);
      toast.show();
    } catch (Exception localException) {
    }
  }

  /**
   * Falls back to a density of 1.0 if the resources cannot be read, for example when the context
   * is null.
   */
  public static float getDensity(Context paramContext) {
    float f = 1.0F;
    try {
      f = paramContext.getResources().getDisplayMetrics().density;
    } catch (Exception localException) {
    }
    return f;
  }

  public static int dpToPx(Context paramContext, float paramFloat) {
    // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 3 dp at
    // density 1.5 gives 4.5 + 0.5 = 5.
    return (int)(paramFloat * getDensity(paramContext) + 0.5D);
  }

  public static void setAppContext(Context paramContext) {
    appContext = paramContext;
  }

  /**
   * The same handler goes to this class, UpdateManager and, when present, the Bluetooth service,
   * so the latest call decides where all three post their messages.
   */
  public static void setUiHandler(Handler paramHandler) {
    try {
      uiHandler = paramHandler;
      UpdateManager.setHandler(paramHandler);
      if (BluetoothHelper.getService() != null)
        BluetoothHelper.getService().setHandler(uiHandler);
    }
    catch (Exception localException) {
    }
  }

  public static void initMapSdk(Context paramContext) {
    try {
      SDKInitializer.initialize(paramContext);
    }
    catch (Exception localException) {
    }
  }

  /**
   * Looks up the SoundPool id for an event code and plays it once at full volume; a code that
   * loadSounds never stored makes the unboxing throw, and the exception is printed and ignored.
   */
  public static void playSound(int paramInt) {
    try {
      if ((soundPool == null) || (soundIds == null))
        return;
      int i = ((Integer)soundIds.get(Integer.valueOf(paramInt))).intValue();
      soundPool.play(i, 1.0F, 1.0F, 1, 0, 1.0F);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Loads the seven effects and stores their SoundPool ids under the event codes that playSound,
   * handleStatusFrame and handleDeviceStatus use.
   */
  public static void loadSounds(Context paramContext) {
    try {
      if ((paramContext == null) || (soundPool == null) || (soundIds == null))
        return;
      int i = soundPool.load(paramContext, R.raw.shefang_1, 1);
      int j = soundPool.load(paramContext, R.raw.jiefang_2, 1);
      int k = soundPool.load(paramContext, R.raw.guide, 1);
      int l = soundPool.load(paramContext, R.raw.find_car, 1);
      int i1 = soundPool.load(paramContext, R.raw.car_alarm, 1);
      int i2 = soundPool.load(paramContext, R.raw.one_key_start, 1);
      int i3 = soundPool.load(paramContext, R.raw.battery, 1);

      soundIds.put(Integer.valueOf(1), Integer.valueOf(i));
      soundIds.put(Integer.valueOf(2), Integer.valueOf(j));
      soundIds.put(Integer.valueOf(5), Integer.valueOf(k));
      soundIds.put(Integer.valueOf(6), Integer.valueOf(l));
      soundIds.put(Integer.valueOf(7), Integer.valueOf(i1));
      soundIds.put(Integer.valueOf(8), Integer.valueOf(i2));
      soundIds.put(Integer.valueOf(18), Integer.valueOf(i3));
    } catch (Exception localException) {
    }
  }

  /**
   * Must be called before loadPrefs, savePrefs, recordCounters and the check methods; with no
   * prefs set they throw inside their try blocks and fall back to defaults.
   */
  public static void setPrefs(SharedPreferences paramSharedPreferences) {
    prefs = paramSharedPreferences;
  }

  /**
   * Reads every persisted setting, falling back to the field defaults, except that SimulateNavi
   * falls back to false and PowerSaving keeps the current value.
   */
  public static void loadPrefs() {
    try {
      String str1 = prefs.getString("BtAddr", "");
      BluetoothHelper.setAddress(str1);

      btPassword = prefs.getString("", "");

      distance = prefs.getInt("Distance", -60);
      // lastDistance starts equal to the stored distance, so a later -33/16 frame raises the
      // distance-changed message only if the vehicle reports a different value.
      lastDistance = distance;
      corSpeed = prefs.getInt("CorSpeed", 42);
      vibLevel = prefs.getInt("VibLevel", 1);
      mileage = prefs.getFloat("Mileage", 0.0F);
      curMode = prefs.getInt("CurMode", 1);
      firstUse = prefs.getBoolean("FirstUse", true);
      hbConnected = prefs.getBoolean("HbConnected", false);
      addShortcut = prefs.getBoolean("AddShortcut", false);
      autoUnlock = prefs.getBoolean("AutoUnlock", false);
      autoVoice = prefs.getBoolean("AutoVoice", false);
      powerKey = prefs.getBoolean("PowerKey", true);
      powerSaving = prefs.getBoolean("PowerSaving", powerSaving);
      simulateNavi = prefs.getBoolean("SimulateNavi", false);
      routePlan = prefs.getInt("RoutePlan", 4);
      // The ShakeDetector's current level is the fallback, so a missing entry leaves its level as
      // it was.
      ShakeDetector.setLevel(prefs.getInt("ShakeLevel", ShakeDetector.getLevel()));
      rssiThreshold = prefs.getInt("", -25);
    } catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  /**
   * Writes the same set of settings loadPrefs reads; commit writes synchronously and its success
   * result is not checked.
   */
  public static void savePrefs() {
    try {
      SharedPreferences.Editor localEditor = prefs.edit();
      String str1 = BluetoothHelper.getAddress();
      localEditor.putString("BtAddr", str1);

      localEditor.putInt("", rssiThreshold);
      localEditor.putString("", btPassword);
      localEditor.putInt("Distance", distance);
      localEditor.putInt("CorSpeed", corSpeed);
      localEditor.putInt("VibLevel", vibLevel);
      localEditor.putFloat("Mileage", mileage);
      localEditor.putInt("CurMode", curMode);
      localEditor.putBoolean("FirstUse", firstUse);
      localEditor.putBoolean("HbConnected", hbConnected);
      localEditor.putBoolean("AddShortcut", addShortcut);
      localEditor.putBoolean("AutoUnlock", autoUnlock);
      localEditor.putBoolean("AutoVoice", autoVoice);
      localEditor.putBoolean("PowerKey", powerKey);
      localEditor.putBoolean("PowerSaving", powerSaving);
      localEditor.putBoolean("SimulateNavi", simulateNavi);
      localEditor.putInt("RoutePlan", routePlan);
      int i = ShakeDetector.getLevel();
      localEditor.putInt("ShakeLevel", i);
      localEditor.commit();
    } catch (Exception localException) {
    }
  }

  public static boolean isPowerSaving() {
    return powerSaving;
  }

  public static void setPowerSaving(boolean paramBoolean) {
    powerSaving = paramBoolean;
  }

  /**
   * With getMode fixed at 10 the default branch runs and powerSaving stays true; only modes 1 and
   * 14 would turn it back off.
   */
  public static void enablePowerSaving()
  {
    powerSaving = true;
    switch (getMode()) {
    default:
      break;
    case 1:
    case 14:
      powerSaving = false;
    }
  }

  public static boolean isDashboardShown() {
    return dashboardShown;
  }

  public static void setDashboardShown(boolean paramBoolean) {
    dashboardShown = paramBoolean;
  }

  public static boolean isFactoryHintPending() {
    return factoryHintPending;
  }

  public static void setFactoryHintPending(boolean paramBoolean) {
    factoryHintPending = paramBoolean;
  }

  public static boolean isLowBatteryAlarm() {
    return lowBatteryAlarm;
  }

  public static void setLowBatteryAlarm(boolean paramBoolean) {
    lowBatteryAlarm = paramBoolean;
  }

  public static boolean isInduction() {
    return inductionActive;
  }

  public static boolean isSearching() {
    return searching;
  }

  /**
   * Always stops and drops the current search thread first, so calling with true restarts the
   * search with a fresh TimerThread and calling with false also zeroes searchCount.
   */
  public static void setSearching(boolean paramBoolean)
  {
    try {
      searching = paramBoolean;
      if (!searching) {
        searchCount = 0;
      }
      // The running flag is cleared before the interrupt so the thread sees it when it wakes.
      if (searchThread != null) {
        searchThread.setRunning(false);
      }
      if (searchThread != null) {
        searchThread.interrupt();
      }
      searchThread = null;
      if (searching) {
        searchThread = new TimerThread();
        searchThread.setRunning(true);
        searchThread.start();
        logEvent(TAG, "");
      }
    } catch (Exception localException) {
    }
  }

  public static void clearQianyaPending() {
    qianyaPending = false;
  }

  /**
   * Starts the qianya warning only while connected and not already playing it; switching from
   * another warning first resets repeatCount so the three-play limit starts over.
   */
  public static void playQianya() {
    try {
      if ((warningPlaying) && (lastWarningRes == R.raw.qianya))
        return;

      if (lastWarningRes != R.raw.qianya)
        repeatCount = 0;
      if (BluetoothHelper.isConnected()) {
        qianyaPending = true;
        playWarning(appContext, R.raw.qianya);
      }
    } catch (Exception localException) {
    }
  }

  public static boolean isProtectOn() {
    return protectStatus;
  }

  public static boolean isUnlockOn() {
    return unlockStatus;
  }

  public static boolean isStartOn() {
    return startStatus;
  }

  public static void setProtectPending(boolean paramBoolean) {
    protectPending = paramBoolean;
  }

  public static void setUnlockPending(boolean paramBoolean) {
    unlockPending = paramBoolean;
  }

  public static void setStartPending(boolean paramBoolean) {
    startPending = paramBoolean;
  }

  public static boolean isStartAlertShown() {
    return startAlarmShown;
  }

  /**
   * Sets the pairing state; a lost link clears it, so commands are no longer tracked for acks.
   */
  public static void setPaired(boolean paramBoolean) {
    paired = paramBoolean;
  }

  /**
   * A protect command is held back while the vehicle alarm sounds or induction is active.
   */
  public static boolean isProtectBusy() {
    return isVehicleAlarm() || isInduction();
  }

  /**
   * The inducing hint is gated by checkInducing, so it is never marked as shown here.
   */
  public static boolean isInducingHintShown() {
    return false;
  }

  /**
   * Loads the short sound effects once the app context is known.
   */
  public static void initState() {
    loadSounds(appContext);
  }

  /**
   * Records whether the main screen has finished its start.
   */
  public static void setInitialized(boolean paramBoolean) {
    initialized = paramBoolean;
  }

  /**
   * Called when the app goes to the background; nothing is held that must be let go.
   */
  public static void onLeaveForeground() {
  }

  /**
   * Called when the main screen opens another screen or goes home; nothing to do.
   */
  public static void onLeaveMain() {
  }

  /**
   * Called when the app comes back from the home screen; nothing to do.
   */
  public static void onReturnForeground() {
  }

  /**
   * The main and dashboard screens draw the plain DashboardView, not the SurfaceView one.
   */
  public static boolean useSurfaceDashboard() {
    return false;
  }

  /**
   * Replaces the listener of the running reader; does nothing if no reader has been started.
   */
  public static void setBtListener(BtDataListener paramBtDataListener) {
    try {
      if (btReader != null)
        btReader.setListener(paramBtDataListener);
    }
    catch (Exception localException) {
    }
  }

  /**
   * Starts a reader only when a socket exists and none is running, so a second call keeps the
   * first reader and its listener; use setBtListener to change the listener.
   */
  public static void startBtReader(BtDataListener paramBtDataListener) {
    try {
      if ((BluetoothHelper.hasSocket()) && 
        (btReader == null)) {
        btReader = new BtReaderThread(paramBtDataListener);
        btReader.setRunning(true);
        btReader.start();
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Clearing the field lets the next startBtReader create a new reader.
   */
  public static void stopBtReader()
  {
    try {
      if (btReader != null) {
        btReader.setRunning(false);
      }
      if (btReader != null) {
        btReader.interrupt();
      }
      btReader = null;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Hands a new input stream to the running reader, if any.
   */
  public static void feedStream(InputStream paramInputStream)
  {
    try {
      if (btReader != null)
        btReader.setInputStream(paramInputStream);
    }
    catch (Exception localException) {
    }
  }

  public static void logEvent(String paramString1, String paramString2) {
  }

  /**
   * Stores the password string and sends the -33/-52 password frame built from it; unlike
   * setPassword it stores the string even if it is not valid hex.
   */
  public static void setPasswordAndSend(String paramString)
  {
    btPassword = paramString;
    sendPasswordCmd();
  }

  public static void resetAppKey() {
    appKey = "ExampleRideNet";
  }

  public static void releaseSoundPool()
  {
    try {
      if (soundPool != null) {
        soundPool.release();
      }
    }
    catch (Exception localException)
    {
    }
  }

  public static float getMileage() {
    return mileage;
  }

  /**
   * Values other than 0 or 1 are ignored, e.g. setCurMode(2) leaves curMode unchanged.
   */
  public static void setCurMode(int paramInt) {
    if (paramInt == 0) {
      curMode = paramInt;
    }
    if (paramInt == 1) {
      curMode = paramInt;
    }
  }

  public static int getCurMode()
  {
    return curMode;
  }

  public static void setRssiThreshold(int paramInt) {
    rssiThreshold = paramInt;
  }

  public static void setDistance(int paramInt) {
    distance = paramInt;
  }

  public static int getDistance()
  {
    return distance;
  }

  public static int getLastDistance()
  {
    return lastDistance;
  }

  /**
   * Values outside 0 to 2 are ignored, keeping vibLevel inside the range sendDistanceConfig maps.
   */
  public static void setVibLevel(int paramInt) {
    if ((paramInt == 0) || (paramInt == 1) || (paramInt == 2))
      vibLevel = paramInt;
  }

  public static int getVibLevel() {
    return vibLevel;
  }

  public static void setCorSpeed(int paramInt) {
    corSpeed = paramInt;
  }

  public static int getCorSpeed()
  {
    return corSpeed;
  }

  public static void setRoutePlanValue(int paramInt)
  {
    routePlan = paramInt;
  }

  public static void setBtPassword(String paramString) {
    btPassword = paramString;
  }

  public static String getBtPassword()
  {
    return btPassword;
  }

  public static String getAppKey() {
    return appKey;
  }

  public static String getExtraString() {
    return extraString;
  }

  /**
   * Writes a frame only when a service exists, the link is connected and the frame has at least a
   * header and a command byte. Once paired, it also starts the heartbeat if none runs and records
   * the frame in pendingCmds under the next sequence number. Incoming frames with the same first
   * two bytes later mark that entry.
   */
  private static void sendRaw(byte[] paramArrayOfByte) {
    try {
      if ((BluetoothHelper.getService() != null) && (paramArrayOfByte != null) && (paramArrayOfByte.length >= 2) && (BluetoothHelper.isConnected())) {
        BluetoothHelper.getService().write(paramArrayOfByte);
        if (paired) {
          if (heartbeatThread == null) {
            startHeartbeat(true);
          }
          cmdSeq += 1L;
          long l = cmdSeq;

          // The entry keeps the header and command byte, which the frame handlers combine into the
          // same key, e.g. -49 and 8 give (207 << 8) | 8 = 53000.
          TaskEntry localTaskEntry = new TaskEntry(l, paramArrayOfByte[0], paramArrayOfByte[1]);
          synchronized (pendingCmds) {
            pendingCmds.add(localTaskEntry);
          }
          try {
            // The cleanup thread gets the same sequence number as the entry; if it cannot start,
            // the exception is ignored and the entry stays listed.
            new ItemCleanupThread(l).start();
          }
          catch (Exception localException1)
          {
          }
        }
      }
    }
    catch (Exception localException2)
    {
    }
  }

  /**
   * Accepts only a string that HexCodec.hexToBytes turns into at least three bytes, stores it, and
   * sends those three bytes in a -33/20 frame; an incoming -33/20 frame carrying the same three
   * bytes posts 500004.
   */
  public static void setPassword(String paramString) {
    if (paramString == null)
      return;
    try
    {
      byte[] arrayOfByte = HexCodec.hexToBytes(paramString);

      if ((arrayOfByte == null) || (arrayOfByte.length < 3)) {
        return;
      }
      btPassword = paramString;

      byte[] arrayOfByte2 = { -33, 20, arrayOfByte[0], arrayOfByte[1], arrayOfByte[2] };

      sendRaw(arrayOfByte2);
      Log.d(TAG, "CMD_WPASS3");
    }
    catch (Exception localException) {
    }
  }

  /**
   * Sends the stored password as a -33/-52 frame; the -33/-52 reply is handled in handleAckFrame,
   * where FFFFFF reports an error and 000000 marks the link as paired.
   */
  public static void sendPasswordCmd()
  {
    try
    {
      byte[] arrayOfByte = HexCodec.hexToBytes(btPassword);

      if ((arrayOfByte == null) || (arrayOfByte.length < 3)) {
        return;
      }
      byte[] arrayOfByte2 = { -33, -52, arrayOfByte[0], arrayOfByte[1], arrayOfByte[2] };

      sendRaw(arrayOfByte2);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Builds the five-byte -33/32 frame from rssiThreshold, distance and the vibration byte, each
   * cast to its low eight bits; the defaults give {-33, 32, -25, -60, 12}.
   */
  public static void sendDistanceConfig()
  {
    try {
      byte b = (byte)rssiThreshold;
      byte b1 = (byte)distance;

      byte b2 = 5;
      if (vibLevel == 0) {
        b2 = 5;
      }
      if (vibLevel == 1) {
        b2 = 12;
      }
      if (vibLevel == 2) {
        b2 = 25;
      }
      byte[] arrayOfByte = new byte[5];
      arrayOfByte[0] = -33;
      arrayOfByte[1] = 32;
      arrayOfByte[2] = b;
      arrayOfByte[3] = b1;
      arrayOfByte[4] = b2;

      sendRaw(arrayOfByte);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Builds the -33/24 mode frame: byte 2 is 71, or 79 when autoUnlock is on (a difference of 8,
   * the same bit a -33/8 frame reads back), byte 3 encodes batteryMode, byte 4 is lockMode.
   */
  public static void sendModeConfig()
  {
    try {
      byte b1 = 71;

      byte b2 = 0;
      if (autoUnlock) {
        b1 = 79;
      }
      if (batteryMode == 36) {
        b2 = 0;
      }
      if (batteryMode == 48) {
        b2 = 1;
      }
      if (batteryMode == 60) {
        b2 = 2;
      }
      if (batteryMode == 64) {
        b2 = 4;
      }
      if (batteryMode == 72) {
        b2 = 8;
      }
      if (batteryMode == 80) {
        b2 = 16;
      }
      // A batteryMode outside the listed values leaves the code at 0, the same as 36; e.g. 72 with
      // autoUnlock off and lockMode 3 gives {-33, 24, 71, 8, 3}.
      if (batteryMode == 96) {
        b2 = 32;
      }

      byte b3 = (byte)lockMode;
      byte[] arrayOfByte = new byte[5];
      arrayOfByte[0] = -33;
      arrayOfByte[1] = 24;
      arrayOfByte[2] = b1;
      arrayOfByte[3] = b2;
      arrayOfByte[4] = b3;

      sendRaw(arrayOfByte);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * The two-byte -49 commands carry only a command byte; handleStatusFrame marks the tracked entry
   * when a -49 frame with the same byte arrives.
   */
  public static void sendCmd51()
  {
    byte[] arrayOfByte = { -49, 81 };
    sendRaw(arrayOfByte);
  }

  public static void sendCmd55()
  {
    byte[] arrayOfByte = { -49, 85 };
    sendRaw(arrayOfByte);
  }

  public static void sendEmptyCmdA()
  {
    byte[] arrayOfByte = new byte[0];
    sendRaw(arrayOfByte);
  }

  public static void sendEmptyCmdB()
  {
    byte[] arrayOfByte = new byte[0];
    sendRaw(arrayOfByte);
  }

  public static void sendEmptyCmdC()
  {
    byte[] arrayOfByte = new byte[0];
    sendRaw(arrayOfByte);
  }

  public static void sendEmptyCmdD()
  {
    byte[] arrayOfByte = new byte[0];
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -49 frame with code 8 plays event sound 1.
   */
  public static void sendCmd08()
  {
    byte[] arrayOfByte = { -49, 8 };
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -49 frame with code 4 plays event sound 2.
   */
  public static void sendCmd04()
  {
    byte[] arrayOfByte = { -49, 4 };
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -49 frame with code 2 plays event sound 1.
   */
  public static void sendCmd02()
  {
    byte[] arrayOfByte = { -49, 2 };
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -49 frame with code 1 plays event sound 6.
   */
  public static void sendCmd01()
  {
    byte[] arrayOfByte = { -49, 1 };
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -49 frame with code 6 plays event sound 8.
   */
  public static void sendCmd06()
  {
    byte[] arrayOfByte = { -49, 6 };
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -49 frame with code 3 plays event sound 7.
   */
  public static void sendCmd03()
  {
    byte[] arrayOfByte = { -49, 3 };
    sendRaw(arrayOfByte);
  }

  /**
   * An incoming -33/16 frame carries the threshold, distance and vibration byte that
   * handleAckFrame stores.
   */
  public static void sendCmdDf16()
  {
    try {
      byte[] arrayOfByte = { -33, 16 };

      sendRaw(arrayOfByte);

      Log.d(TAG, "CMD_RCONFIG2");
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * An incoming -33/8 frame carries the mode byte, battery code and lock mode that handleAckFrame
   * stores.
   */
  public static void sendCmdDf08()
  {
    try {
      byte[] arrayOfByte = { -33, 8 };

      sendRaw(arrayOfByte);
    }
    catch (Exception localException)
    {
    }
  }

  // Drops the bytes before the first known frame header; clears the whole buffer if there is none
  private static int dropNoiseBytes()
  {
    int i;
    try {
      // Nothing is dropped when the buffer is empty or its count no longer fits the array.
      if ((rxCount < 1) || (rxBuffer == null) || (rxBuffer.length < rxCount))
        return 0;
      boolean bool = false;
      // The six bytes searched for are exactly the headers that dispatchFrame routes.
      for (i = 0; i < rxCount; i++) {
        byte b = rxBuffer[i];
        if ((b == -49) || (b == -33) || (b == -81) || (b == -82) || (b == -70) || (b == -69)) {
          bool = true;
          break;
        }
      }
      // With no header anywhere, every buffered byte is discarded and the whole count is reported
      // as dropped.
      if (!bool) {
        i = rxCount;
        rxCount = 0;
        rxBuffer = new byte[1024];
        return i;
      }
      // A header already at index 0 means there is no noise to drop.
      if (i == 0) {
        return 0;
      }
      int m = rxCount - i;

      if (m < 1) {
        i = rxCount;
        rxCount = 0;
        rxBuffer = new byte[1024];
        return i;
      }

      // Shifts the bytes from the header onward to the front, e.g. rxCount 10 with a header at
      // index 3 keeps 7 bytes and returns 3.
      byte[] arrayOfByte = new byte[m];
      int n = Math.min(m, rxCount);
      System.arraycopy(rxBuffer, i, arrayOfByte, 0, n);
      rxCount = m;
      rxBuffer = new byte[1024];
      System.arraycopy(arrayOfByte, 0, rxBuffer, 0, m);
      return i;
    } catch (Exception localException1) {
      return 0;
    }
  }

  /**
   * Rounds half away from zero, e.g. 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2; values beyond the
   * int range give 0.
   */
  public static int roundToInt(float paramFloat)
  {
    int i;
    if ((paramFloat < -2.1474836E09F) || (paramFloat > 2.1474836E09F)) {
      return 0;
    }
    if (paramFloat < 0.0D)
      i = (int)(paramFloat - 0.5D);
    else {
      i = (int)(paramFloat + 0.5D);
    }
    return i;
  }

  /**
   * Removes the first n bytes of rxBuffer; n below 1 or at least 1024 is ignored, so a handler
   * result of 0 leaves the buffer as it is.
   */
  public static void consumeRx(int paramInt)
  {
    if ((paramInt < 1) || (paramInt >= 1024)) {
      return;
    }
    try {
      rxCount -= paramInt;

      // Consuming all remaining bytes or more resets the buffer and count to empty.
      if (rxCount < 1) {
        rxCount = 0;
        rxBuffer = new byte[1024];
      }
      else {
        // The rest moves to the front, e.g. rxCount 12 and n 5 leave the former bytes 5 to 11 at 0
        // to 6 with rxCount 7.
        byte[] arrayOfByte = new byte[rxCount];
        int i = Math.min(rxCount, 1024);

        System.arraycopy(rxBuffer, paramInt, arrayOfByte, 0, i);
        rxBuffer = new byte[1024];

        System.arraycopy(arrayOfByte, 0, rxBuffer, 0, rxCount);
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Handles a -49 frame: marks the matching pending command and plays the event sound for its
   * code. It returns 2, the bytes consumed, for any -49 frame, and 0 for another header or a
   * failure.
   */
  private static int handleStatusFrame(int mode, byte[] data) {
    if (data == null)
      return 0;
    try {
      if (data.length < 2) {
        return 0;
      }
      byte b1 = data[0];
      if (b1 != -49)
      {
        return 0;
      }

      byte b2 = data[1];
      synchronized (pendingCmds)
      {
        // The key joins the unsigned header and code, the same pair sendRaw stored in the
        // TaskEntry.
        int j = ((b1 & 0xFF) << 8 | b2 & 0xFF);

        int k = pendingCmds.size();
        if (k > 0) {
          int l = TaskEntry.findIndexByType(pendingCmds, j);

          // The index is checked against the size read under the same lock, so a missing entry is
          // simply skipped.
          if ((l >= 0) && (l < k)) {
            TaskEntry localTaskEntry = pendingCmds.get(l);

            if (localTaskEntry != null)
              localTaskEntry.markRemoved();
          }
        }
      }
      if (b2 == 8) {
        playSound(1);
      }
      if (b2 == 4) {
        playSound(2);
      }
      if (b2 == 2) {
        playSound(1);
      }
      if (b2 == 1) {
        playSound(6);
      }

      if (b2 == 6) {
        playSound(8);
      }

      if (b2 == 3) {
        playSound(7);
      }
    }
    catch (Exception localException)
    {
      return 0;
    }
    return 2;
  }

  /**
   * Handles a -33 frame. It marks the matching pending command, then reads a three-byte payload
   * for the known codes and returns 5. It returns 0 when a payload is still incomplete, which
   * leaves the bytes buffered until more arrive.
   */
  private static int handleAckFrame(int mode, byte[] data) {
    if (data == null)
      return 0;
    try {
      if (data.length < 2) {
        return 0;
      }
      byte b1 = data[0];
      if (b1 != -33)
      {
        return 0;
      }

      byte b2 = data[1];
      synchronized (pendingCmds)
      {
        int i = ((b1 & 0xFF) << 8 | b2 & 0xFF);

        int j = pendingCmds.size();
        if (j > 0) {
          int k = TaskEntry.findIndexByType(pendingCmds, i);

          if ((k >= 0) && (k < j)) {
            TaskEntry localTaskEntry = pendingCmds.get(k);

            if (localTaskEntry != null)
              localTaskEntry.markRemoved();
          }
        }
      }
      // When exactly two bytes are buffered, processRx passes 2 as the mode, so only the header
      // and code are consumed and the payload is not parsed.
      if (mode == 2)
      {
        return 2;
      }

      if (b2 == 4) {
        if (data.length < 5) {
          return 0;
        }
        byte[] arrayOfByte = { data[2], data[3], data[4] };
        String str = HexCodec.bytesToHex(arrayOfByte);

        Log.d(TAG, "" + str);
        return 5;
      }
      byte b5;
      // Bit 0x8 of byte 2 sets autoUnlock and bit 0x10 sets hornFlag, e.g. 79 has bit 0x8 set and
      // 0x10 clear; byte 3 maps back to batteryMode, and an unknown code keeps the old value.
      if (b2 == 8) {
        if (data.length < 5) {
          return 0;
        }
        byte b3 = data[2];
        byte b4 = data[3];
        b5 = data[4];
        int m = HexCodec.toUnsigned(b3);

        if ((m & 0x8) != 0) {
          autoUnlock = true;
        }
        else {
          autoUnlock = false;
        }
        if ((m & 0x10) != 0) {
          hornFlag = true;
        }
        else {
          hornFlag = false;
        }
        if (b4 == 0)
          batteryMode = 36;
        if (b4 == 1)
          batteryMode = 48;
        if (b4 == 2)
          batteryMode = 60;
        if (b4 == 4)
          batteryMode = 64;
        if (b4 == 8)
          batteryMode = 72;
        if (b4 == 16)
          batteryMode = 80;
        if (b4 == 32) {
          batteryMode = 96;
        }
        lockMode = b5;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(200800);
        }

        return 5;
      }if (b2 == 16) {
        if (data.length < 5) {
          return 0;
        }
        rssiThreshold = data[2];
        distance = data[3];

        logEvent(TAG, "ParseCfCmd[Distance]: " + distance);
        if (lastDistance != distance) {
          Log.d(TAG, "MSG_CONFIG_RCONFIG2_D");
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(201001);
          }
        }
        lastDistance = distance;
        b5 = data[4];
        // Vibration bytes other than 5, 12 or 25 leave vibLevel unchanged.
        if (b5 == 5)
          vibLevel = 0;
        if (b5 == 12)
          vibLevel = 1;
        if (b5 == 25) {
          vibLevel = 2;
        }
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(201000);
        }

        return 5;
      }if (b2 == 20) {
        if (data.length < 5) {
          return 0;
        }
        byte[] arrayOfByte = { data[2], data[3], data[4] };
        String str = HexCodec.bytesToHex(arrayOfByte);

        // The comparison is a case-sensitive string equality, so btPassword must be spelled
        // exactly as HexCodec.bytesToHex spells the received bytes.
        if (str.equals(btPassword)) {
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(500004);
          }
          return 5;
        }
        return 5;
      }if (b2 == 32) {
        if (data.length < 5) {
          return 0;
        }
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(202001);
        }
        return 5;
      }if (b2 == -52) {
        if (data.length < 5) {
          return 0;
        }
        byte[] arrayOfByte = { data[2], data[3], data[4] };
        String str = HexCodec.bytesToHex(arrayOfByte);

        // All three payload bytes 0xFF report a wrong password; all zero bytes mark the link as
        // paired, which from then on makes sendRaw track commands and start the heartbeat.
        if (str.equals("FFFFFF")) {
          Log.d(TAG, "MSG_PAIR_PSW_ERR");
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(500001);
          }
          return 5;
        }
        // The message differs only by whether btPassword is empty: 500002 when it is, 500003 when
        // a password is stored.
        if ((str.equals("000000")) && (btPassword.equals(""))) {
          paired = true;
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(500002);
          }
          return 5;
        }
        if ((str.equals("000000")) && (!btPassword.equals(""))) {
          paired = true;
          if (uiHandler != null) {
            uiHandler.sendEmptyMessage(500003);
          }
          return 5; }
        return 5;
      }
    }
    catch (Exception localException) {
      return 0;
    }
    // A -33 frame with an unrecognised code is still treated as five bytes long and consumed
    // whole.
    return 5;
  }

  /**
   * Handles a -82 frame: marks the pending command, then decodes speed, mileage, wheel parameters
   * or a raw counter depending on the code. It returns 4 or 5 for the bytes consumed, or 0 when
   * the frame is incomplete.
   */
  private static int handleSpeedFrame(int mode, byte[] data) {
    if (data == null)
      return 0;
    try {
      if (data.length < 2) {
        return 0;
      }
      byte b1 = data[0];
      if (b1 != -82)
      {
        return 0;
      }

      byte b2 = data[1];
      byte b3 = data[2];
      byte b4 = data[3];
      synchronized (pendingCmds)
      {
        int j = ((b1 & 0xFF) << 8 | b2 & 0xFF);

        int k = pendingCmds.size();
        if (k > 0) {
          int l = TaskEntry.findIndexByType(pendingCmds, j);

          if ((l >= 0) && (l < k)) {
            TaskEntry localTaskEntry = pendingCmds.get(l);

            if (localTaskEntry != null)
              localTaskEntry.markRemoved();
          }
        }
      }
      if (mode == 2)
      {
        return 2;
      }

      // Byte pairs are joined as hex text and passed to HexCodec.parseNumber, then posted as arg1
      // of message 400001.
      if (b2 == -63) {
        if (data.length < 4) {
          return 0;
        }
        String str = HexCodec.byteToHex(b3) + HexCodec.byteToHex(b4);
        if ((str != null) && (str.length() >= 1)) {
          int i = HexCodec.parseNumber(str);
          if (uiHandler != null) {
            Message localMessage = uiHandler.obtainMessage();
            localMessage.arg1 = i;
            localMessage.what = 400001;
            uiHandler.sendMessage(localMessage);
          }
          return 4;
        }
        return 0;
      }
      if (b2 == -18) {
        if (data.length < 5) {
          return 0;
        }
        byte b5 = data[4];
        String str = HexCodec.byteToHex(b4) + HexCodec.byteToHex(b5);
        if ((str != null) && (str.length() >= 1)) {
          // The parsed value N becomes round(N × corSpeed / 42), capped at corSpeed; e.g. with
          // corSpeed 21 a value of 30 becomes 15, and with corSpeed 42 a value of 50 is capped at
          // 42.
          int i = roundToInt((float) HexCodec.parseNumber(str) * corSpeed / 42.0F);
          if (i > corSpeed) {
            i = corSpeed;
          }
          if (uiHandler != null) {
            Message localMessage = uiHandler.obtainMessage();
            localMessage.arg1 = b3;
            localMessage.arg2 = i;
            localMessage.what = 400002;
            uiHandler.sendMessage(localMessage);
          }
          return 5;
        }
        return 0;
      }
      if (b2 == -54) {
        if (data.length < 5) {
          return 0;
        }
        byte b5 = data[4];
        String str = HexCodec.byteToHex(b3) + HexCodec.byteToHex(b4) + HexCodec.byteToHex(b5);
        if ((str != null) && (str.length() >= 1)) {
          int i = HexCodec.parseNumber(str);
          // The three-byte counter is in tenths, so a parsed 1234 stores a mileage of 123.4.
          mileage = i / 10.0F;
          if (uiHandler != null) {
            Message localMessage = uiHandler.obtainMessage();
            localMessage.arg1 = i;
            localMessage.what = 400003;
            uiHandler.sendMessage(localMessage);
          }
          return 5;
        }
        return 0;
      }
      // The mask after each shift removes the sign bits of the signed byte, e.g. 0x23 gives a
      // battery nibble of 2 (batteryMode 60) and a tire nibble of 3 (tireSize 26).
      if (b2 == -86) {
        if (data.length < 5) {
          return 0;
        }
        // high nibble: battery voltage, low nibble: tire size
        int i = b3 >> 4 & 0xF;
        int j = b3 >> 0 & 0xF;
        // Nibble values outside the listed cases leave batteryMode or tireSize unchanged.
        if (i == 1)
          batteryMode = 48;
        if (i == 2)
          batteryMode = 60;
        if (i == 3)
          batteryMode = 64;
        if (i == 4)
          batteryMode = 72;
        if (i == 5)
          batteryMode = 80;
        if (j == 1)
          tireSize = 22;
        if (j == 2)
          tireSize = 23;
        if (j == 3)
          tireSize = 26;
        if (j == 4)
          tireSize = 28;
        // The two bytes are little-endian, with byte 4 as the high byte, e.g. b4 0x00 and data[4]
        // 0x02 give 512.
        pulsesPerRev = (data[4] & 0xFF) << 8 | b4 & 0xFF;
        return 5;
      }
      if (b2 == -34) {
        if (data.length < 5) {
          return 0;
        }
        speedRaw = (data[4] & 0xFF) << 8 | b4 & 0xFF;
        // With speedRaw 100, tireSize 26, pulsesPerRev 512 and corSpeed 42 the formula gives
        // 100·2·3600/6/26·0.512·π/1000 ≈ 7.42, which rounds to 7; tire sizes below 1 are treated
        // as 1 so the division stays finite.
        float f = tireSize;
        // speed from the raw counter, scaled by the configured correction speed
        int i = roundToInt(speedRaw * 2.0F * 3600.0F / 6.0F / (f < 1.0F ? 1.0F : f) * (pulsesPerRev / 1000.0F) * 3.1415927F
            / 1000.0F * (corSpeed / 42.0F));
        if (i > corSpeed) {
          i = corSpeed;
        }
        if (uiHandler != null) {
          Message localMessage = uiHandler.obtainMessage();
          localMessage.arg1 = b3;
          localMessage.arg2 = i;
          localMessage.what = 400002;
          uiHandler.sendMessage(localMessage);
        }
        return 5;
      }
    }
    catch (Exception localException) {
      return 0;
    }
    // A -82 frame with an unrecognised code is treated as four bytes long.
    return 4;
  }

  /**
   * True while the stored InducingMode counter is 5 or less, and false if the preferences cannot
   * be read.
   */
  public static boolean checkInducingBelow(boolean paramBoolean)
  {
    boolean bool = false;
    try {
      int i = prefs.getInt("InducingMode", 0);

      if (i <= 5)
        bool = true;
    }
    catch (Exception localException)
    {
    }return bool;
  }

  /**
   * Returns true only once: the first time the Protect, Started and Unprotect counters are all at
   * least 1, it also stores ShowFunction, so every later call returns false.
   */
  public static boolean checkShowFunction()
  {
    int i;
    int j;
    int k;
    boolean bool1;
    try
    {
      i = prefs.getInt("Protect", 0);
      j = prefs.getInt("Started", 0);
      k = prefs.getInt("Unprotect", 0);
      bool1 = prefs.getBoolean("ShowFunction", false);
    }
    catch (Exception localException) {
      return false;
    }

    if (bool1) {
      return false;
    }
    boolean bool = (i >= 1) && (j >= 1) && (k >= 1);
    if (bool) {
      try {
        SharedPreferences.Editor localEditor = prefs.edit();
        localEditor.putBoolean("ShowFunction", true);
        localEditor.commit();
      }
      catch (Exception localException) {
      }
    }
    return bool;
  }

  /**
   * Acts only when the first argument is true. It returns true while the InducingMode counter is
   * at most 5 and ShowInducing is not yet stored. From a count of 5 it stores ShowInducing, so a
   * count of 5 still returns true once and the next call returns false.
   */
  public static boolean checkInducing(boolean paramBoolean1, boolean paramBoolean2) {
    boolean bool = false;
    try {
      int i = prefs.getInt("InducingMode", 0);
      prefs.getInt("Protect", 0);
      prefs.getInt("Started", 0);
      prefs.getInt("Unprotect", 0);

      boolean bool1 = prefs.getBoolean("ShowInducing", false);

      if (paramBoolean1)
      {
        boolean bool2 = true;
        if (i > 5)
          bool2 = false;
        if (!bool1) {
          bool = bool2;
        }
        if (i >= 5) {
          SharedPreferences.Editor localEditor = prefs.edit();
          localEditor.putBoolean("ShowInducing", true);
          localEditor.commit();
        }
      }
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * Each true argument adds one to its counter, and all changes are written in a single commit.
   */
  public static void recordCounters(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    try {
      int i = prefs.getInt("InducingMode", 0);
      int j = prefs.getInt("Protect", 0);
      int k = prefs.getInt("Started", 0);
      int l = prefs.getInt("Unprotect", 0);

      SharedPreferences.Editor localEditor = prefs.edit();

      if (paramBoolean1) {
        i++;
        localEditor.putInt("InducingMode", i);
      }

      if (paramBoolean2) {
        j++;
        localEditor.putInt("Protect", j);
      }

      if (paramBoolean3) {
        k++;
        localEditor.putInt("Started", k);
      }

      if (paramBoolean4) {
        l++;
        localEditor.putInt("Unprotect", l);
      }

      localEditor.commit();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Recognises the two-byte -49/-79 frame and raises the ack state under ackLock; dispatchFrame
   * calls it for every frame, and it never consumes bytes itself.
   */
  private static boolean checkAckFrame(byte[] paramArrayOfByte)
  {
    try {
      if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 2)) {
        return false;
      }
      byte b1 = paramArrayOfByte[0];
      if (b1 != -49) {
        return false;
      }

      byte b2 = paramArrayOfByte[1];
      if (b2 != -79) {
        return false;
      }

      synchronized (ackLock) {
        ackMissCount = 0;
        ackFlag = true;

        return true;
      }
    }
    catch (Exception localException)
    {
      return false;
    }
  }

  public static boolean isVehicleAlarm() {
    return vehicleAlarmActive;
  }

  public static boolean isHornFlag() {
    return hornFlag;
  }

  /**
   * Stops any running silent loop first, so at most one exists. With power saving on, it returns
   * right after stopping, so a call then turns the loop off; otherwise silent_audio plays on
   * repeat.
   */
  public static void playSilent(Context paramContext)
  {
    try
    {
      stopSilent();
      if (powerSaving)
      {
        return;
      }
      if (paramContext == null)
        return;
      silentPlayer = MediaPlayer.create(paramContext, R.raw.silent_audio);
      silentPlayer.setLooping(true);
      silentPlayer.start();
    }
    catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  /**
   * Starts the silent loop only when none exists or the current one has stopped.
   */
  public static void playSilentIfIdle(Context paramContext) {
    try {
      if ((silentPlayer == null) || (!silentPlayer.isPlaying()))
        playSilent(paramContext);
    }
    catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  public static void stopSilent()
  {
    try {
      if (silentPlayer != null) {
        silentPlayer.stop();
        silentPlayer.release();
        silentPlayer = null;
      }
    }
    catch (Exception localException) {
    }
  }

  /**
   * Plays a one-shot voice prompt, replacing any earlier one, only while connected. It records the
   * resource in lastAlarmRes for the prompt checks in handleDeviceStatus and posts message 60000
   * with the duration in milliseconds.
   */
  static void playAlarmOnce(Context paramContext, int paramInt) {
    try {
      if (!BluetoothHelper.isConnected()) {
        return;
      }
      stopAlarm();

      if (getMode() == 11) {
        if ((paramInt == R.raw.control_warning) || (paramInt == R.raw.control_warning) || (paramInt == R.raw.brake_warning) || (paramInt == R.raw.brake_warning_)) {
          return;
        }
      }

      if (paramContext == null)
        return;
      alarmPlayer = MediaPlayer.create(paramContext, paramInt);
      alarmPlayer.start();
      alarmPlayer.setOnCompletionListener(alarmEndListener);
      lastAlarmRes = paramInt;

      int i = alarmPlayer.getDuration();
      Message localMessage = uiHandler.obtainMessage();
      localMessage.arg1 = i;
      localMessage.what = 60000;
      uiHandler.sendMessage(localMessage);
    } catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  public static void stopAlarm()
  {
    try {
      if (alarmPlayer != null) {
        alarmPlayer.stop();
        alarmPlayer.release();
        alarmPlayer = null;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Replays the last warning; the limit of three repeats per resource still applies inside
   * playWarning.
   */
  public static void replayWarning() {
    playWarning(appContext, lastWarningRes);
  }

  /**
   * Starts a warning only while connected and while no warning player is running. After three
   * repeats the same resource is refused, while a different one resets the count. warningPlaying
   * is set first and cleared again when the current mode filters the resource out.
   */
  private static void playWarning(Context paramContext, int paramInt) {
    try {
      if ((BluetoothHelper.isConnected()) && ((controlPlayer == null) || (!controlPlayer.isPlaying())))
      {
        if (repeatCount >= 3) {
          if (lastWarningRes == paramInt) {
            return;
          }

          repeatCount = 0;
        }
        warningPlaying = true;
        stopControl();
        int i = getMode();
        if ((i == 11) && ((paramInt == R.raw.control_warning) || (paramInt == R.raw.control_warning) || (paramInt == R.raw.brake_warning) || (paramInt == R.raw.brake_warning_)))
        {
          warningPlaying = false;
        }
        else if ((i == 19) && ((paramInt == R.raw.brake_warning) || (paramInt == R.raw.brake_warning_) || (paramInt == R.raw.qianya)))
        {
          warningPlaying = false;
        }
        else {
          if (paramContext == null)
            return;
          controlPlayer = MediaPlayer.create(paramContext, paramInt);
          controlPlayer.start();
          controlPlayer.setOnCompletionListener(controlEndListener);
          lastWarningRes = paramInt;

          int j = controlPlayer.getDuration();
          Message localMessage = uiHandler.obtainMessage();
          localMessage.arg1 = j;
          localMessage.what = 60000;
          uiHandler.sendMessage(localMessage);
        }
      }
    } catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  public static void stopControl() {
    try {
      if (controlPlayer != null) {
        controlPlayer.stop();
        controlPlayer.release();
        controlPlayer = null;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Replays the last car alarm only while it is still marked as playing.
   */
  public static void replayCarAlarm()
  {
    if (carAlarmPlaying)
      playCarAlarm(appContext, lastCarAlarmRes);
  }

  /**
   * Sets carAlarmPlaying before replacing any earlier player, then plays the resource and posts
   * its duration as message 60000, as the other players do.
   */
  private static void playCarAlarm(Context paramContext, int paramInt)
  {
    try {
      if ((BluetoothHelper.isConnected()) && ((carAlarmPlayer == null) || (!carAlarmPlayer.isPlaying())))
      {
        carAlarmPlaying = true;
        stopCarAlarm();
        if (getMode() == 11) {
          if ((paramInt == R.raw.control_warning) || (paramInt == R.raw.control_warning) || (paramInt == R.raw.brake_warning) || (paramInt == R.raw.brake_warning_))
          {
            return;
          }

        }

        if (paramContext == null)
          return;
        carAlarmPlayer = MediaPlayer.create(paramContext, paramInt);
        carAlarmPlayer.start();
        carAlarmPlayer.setOnCompletionListener(carAlarmEndListener);
        lastCarAlarmRes = paramInt;

        int i = carAlarmPlayer.getDuration();
        Message localMessage = uiHandler.obtainMessage();
        localMessage.arg1 = i;
        localMessage.what = 60000;
        uiHandler.sendMessage(localMessage);
      } } catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  public static void stopCarAlarm()
  {
    try {
      if (carAlarmPlayer != null) {
        carAlarmPlayer.stop();
        carAlarmPlayer.release();
        carAlarmPlayer = null;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Removes every occurrence of debug from the package name and checks whether the top activity's
   * class name starts with the result; any failure gives false.
   */
  public static boolean isAppForeground(Context paramContext)
  {
    boolean bool = false;
    try
    {
      String str1 = paramContext.getPackageName();
      if (str1.contains("debug")) {
        str1 = str1.replace("debug", "");
      }
      String str2 = getTopActivityName(paramContext);

      if ((str1 != null) && (str2 != null) && (str2.startsWith(str1)))
      {
        bool = true;
      }
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * Uses getRunningTasks(1), which on newer Android versions reports only the caller's own tasks;
   * returns null on failure.
   */
  public static String getTopActivityName(Context paramContext) {
    String str = null;
    try {
      ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE);

      List localList = localActivityManager.getRunningTasks(1);
      if (localList != null)
        str = ((ActivityManager.RunningTaskInfo)localList.get(0)).topActivity.getClassName();
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public static long getChargeStartMillis() {
    return chargeStartMillis;
  }

  /**
   * Always stops the current charging thread; true starts a fresh one, while false also clears
   * charging and chargeStartMillis.
   */
  public static void startCharging(boolean paramBoolean) {
    try
    {
      if (chargingThread != null)
        chargingThread.setRunning(false);
      if (chargingThread != null)
        chargingThread.interrupt();
      chargingThread = null;
      if (paramBoolean) {
        chargingThread = new SignalWatchThread();
        chargingThread.setRunning(true);
        chargingThread.start();
        Log.d(TAG, "ChargingThread[Start]");
      } else {
        charging = false;
        Log.d(TAG, "ChargingThread[Interrupt]");
        chargeStartMillis = 0L;
      }
    } catch (Exception localException) {
    }
  }

  public static boolean isCharging() {
    return charging;
  }

  public static int getBatteryMode() {
    return batteryMode;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Always stops the current heartbeat thread and starts a fresh one for true; sendRaw starts it
   * with true when paired and none runs.
   */
  public static void startHeartbeat(boolean paramBoolean) {
    try {
      if (heartbeatThread != null) {
        heartbeatThread.setRunning(false);
      }
      if (heartbeatThread != null) {
        heartbeatThread.interrupt();
      }
      heartbeatThread = null;

      if (paramBoolean) {
        heartbeatThread = new RouteRefreshThread();
        heartbeatThread.setRunning(true);
        heartbeatThread.start();
        Log.d(TAG, "HeartbeatThread[Start]");
      } else {
        Log.d(TAG, "HeartbeatThread[Interrupt]");
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Polls only when paired, connected and one of the two main screens is on top, then lowers
   * ackFlag until a handled frame or a -49/-79 frame raises it again.
   */
  static void sendBootPoll()
  {
    try {
      if ((paired) && (BluetoothHelper.isConnected()) && 
        (isMainActivityTop())) {
        sendEmptyCmdC();
        synchronized (ackLock) {
          ackFlag = false;
          return;
        }
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Zeroes the miss count, raises the ack flag and drops every pending command entry, each under
   * its own lock where one exists.
   */
  public static void resetAck() {
    try {
      ackMissCount = 0;
      synchronized (ackLock) {
        ackFlag = true;
      }
      synchronized (pendingCmds) {
        pendingCmds.clear();
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Matches the top activity against the exact MainActivity and DashboardActivity class names
   * under the package; a null name throws, which is caught and gives false.
   */
  static boolean isMainActivityTop()
  {
    try {
      String str1 = appContext.getPackageName();
      if (str1.contains("debug")) {
        str1 = str1.replace("debug", "");
      }
      String str2 = getTopActivityName(appContext);

      if ((str2.equals(str1 + ".MainActivity")) || (str2.equals(str1 + ".DashboardActivity")))
      {
        return true; }
    }
    catch (Exception localException) {
    }
    return false;
  }

  /**
   * Runs one parse step: drops noise, hands handlers a copy of exactly rxCount bytes, then
   * consumes the count the handler returned. The argument is passed through as the mode, so
   * feedRxBytes's rxCount of exactly 2 takes the two-byte paths.
   */
  public static void processRx(int paramInt) {
    try
    {
      int i = dropNoiseBytes();

      if (i > 0) {
        Log.d(TAG, "ClearNum: " + i);
      }

      if ((rxCount < 1) || (rxBuffer == null))
        return;
      int j = dispatchFrame(paramInt, Arrays.copyOf(rxBuffer, rxCount));

      consumeRx(j);
    } catch (Exception localException) {
    }
  }

  /**
   * Uses appContext when no context is given and vibrates for the given number of milliseconds.
   */
  public static void vibrate(Context paramContext, long paramLong) {
    try {
      if (paramContext == null)
        paramContext = appContext;
      if (paramContext == null) {
        return;
      }

      Vibrator localVibrator = (Vibrator)paramContext.getSystemService(Context.VIBRATOR_SERVICE);

      localVibrator.vibrate(paramLong);
    } catch (Exception localException) {
      Log.d(TAG, localException.toString());
    }
  }

  /**
   * Appends the bytes to rxBuffer, skipping any beyond index 1023 while still counting them. A
   * count reaching 1023 discards everything, e.g. 1020 buffered plus 5 new. It then runs processRx
   * while bytes remain, at most 513 times, calling dropNoiseBytes first on the last pass.
   */
  public static void feedRxBytes(int paramInt, byte[] paramArrayOfByte) {
    int j = 0;
    try {
      if ((paramInt < 1) || (paramArrayOfByte == null) || (paramArrayOfByte.length < paramInt)) {
        return;
      }
      for (int i = 0; i < paramInt; i++) {
        int k = rxCount + i;

        if ((k < 0) || (k >= 1024)) {
          continue;
        }
        rxBuffer[k] = paramArrayOfByte[i];
      }
      rxCount += paramInt;

      if (rxCount >= 1023) {
        rxCount = 0;
        rxBuffer = new byte[1024];
      }

      // An incomplete frame consumes nothing, so the loop repeats until the pass limit and the
      // bytes stay buffered for the next call.
      while ((rxCount > 0) && (j < 513)) {
        j++;
        if (j >= 513) {
          int m = dropNoiseBytes();

          if (m > 0) {
            Log.d(TAG, "ClearNum: " + m);
          }
        }

        processRx(rxCount);
      }
    } catch (Exception localException) {
    }
  }

  // Routes a frame to its handler by the header byte and returns the number of bytes consumed
  private static int dispatchFrame(int paramInt, byte[] paramArrayOfByte) {
    int i = 0;
    if (paramArrayOfByte == null) {
      return i;
    }
    try {
      if (paramArrayOfByte.length < 2) {
        return i;
      }
      byte b1 = paramArrayOfByte[0];
      // The -79 check runs before routing and regardless of the header, so it can raise the ack
      // state even when no handler accepts the frame.
      checkAckFrame(paramArrayOfByte);
      int j = b1 == -49 ? handleStatusFrame(paramInt, paramArrayOfByte) : 0;
      if (b1 == -33) {
        j = handleAckFrame(paramInt, paramArrayOfByte);
      }
      if (b1 == -81) {
        j = handleDeviceStatus(paramInt, paramArrayOfByte);
      }
      if (b1 == -82) {
        j = handleSpeedFrame(paramInt, paramArrayOfByte);
      }
      // The charge headers -70 and -69 take the result of handleChargeFrame; every other header
      // keeps the result chosen above, or 0 for an unknown header.
      if ((b1 != -70) && (b1 != -69)) {
        i = j;
      } else {
        i = handleChargeFrame(paramInt, paramArrayOfByte);
      }
      // Results of 0 or 1 consume nothing meaningful and skip the ack reset below.
      if (i < 2) {
        return i;
      }
    }
    catch (Exception localException) {
      return i;
    }
    try {
      // Any frame that a handler consumed counts as a sign of life and resets the ack state.
      synchronized (ackLock) {
        ackMissCount = 0;
        ackFlag = true;
      }
    }
    catch (Exception localException) {
    }
    return i;
  }

  /**
   * Handles charge frames. A -70 frame posts four unsigned values (410003 to 410006) and 410007
   * when the last value is at least 100. A -69 frame posts a flag set and two readings. Either one
   * marks charging, resets idleCount and returns 5.
   */
  private static int handleChargeFrame(int mode, byte[] data)
  {
	  if(data==null)
		  return 0;
    try {
    	if(data.length<2)
    		return 0;
      byte b1 = data[0];
      if ((b1 != -70) && (b1 != -69))
      {
        return 0;
      }

      byte b2 = data[1];
      byte b3 = data[2];
      byte b4 = data[3];
      byte b5 = data[4];
      synchronized (pendingCmds)
      {
        int j = ((b1 & 0xFF) << 8 | b2 & 0xFF);

        int k = pendingCmds.size();
        if (k > 0) {
          int l = TaskEntry.findIndexByType(pendingCmds, j);

          if ((l >= 0) && (l < k)) {
            TaskEntry localTaskEntry = pendingCmds.get(l);

            if (localTaskEntry != null)
              localTaskEntry.markRemoved();
          }
        }
      }
      if (mode == 2)
      {
        return 2;
      }

      int i1;
      Message localMessage1;
      if (b1 == -70) {
        if (data.length < 5) {
          return 0;
        }
        int i = HexCodec.toUnsigned(b2);
        localMessage1 = uiHandler.obtainMessage();
        localMessage1.arg1 = i;
        localMessage1.what = 410003;
        uiHandler.sendMessage(localMessage1);

        i1 = HexCodec.toUnsigned(b3);
        localMessage1 = uiHandler.obtainMessage();
        localMessage1.arg1 = i1;
        localMessage1.what = 410004;
        uiHandler.sendMessage(localMessage1);

        int i2 = HexCodec.toUnsigned(b4);
        localMessage1 = uiHandler.obtainMessage();
        localMessage1.arg1 = i2;
        localMessage1.what = 410005;
        uiHandler.sendMessage(localMessage1);

        int i3 = HexCodec.toUnsigned(b5);
        localMessage1 = uiHandler.obtainMessage();
        localMessage1.arg1 = i3;
        localMessage1.what = 410006;
        uiHandler.sendMessage(localMessage1);
        if (i3 >= 100) {
          uiHandler.sendEmptyMessage(410007);
        }
        // Only the first charge frame after a non-charging state records the start time, posts
        // 410001 and starts the charging thread if none runs.
        if (!charging) {
          chargeStartMillis = System.currentTimeMillis();
          uiHandler.sendEmptyMessage(410001);
          if (chargingThread == null) {
            startCharging(true);
          }
        }
        charging = true;

        idleCount = 0;

        return 5;
      }
      if (b1 == -69) {
        if (data.length < 5) {
          return 0;
        }
        int i = HexCodec.toUnsigned(b2);

        // Posts 420001 when no flag is set and 420002 otherwise, then one message for each of the
        // four low bits that is set.
        if (i == 0) {
          uiHandler.sendEmptyMessage(420001);
        } else {
          uiHandler.sendEmptyMessage(420002);
        }

        if ((i & 0x1) != 0) {
          uiHandler.sendEmptyMessage(420003);
        }

        if ((i & 0x2) != 0) {
          uiHandler.sendEmptyMessage(420004);
        }

        if ((i & 0x4) != 0) {
          uiHandler.sendEmptyMessage(420005);
        }

        if ((i & 0x8) != 0) {
          uiHandler.sendEmptyMessage(420006);
        }

        i1 = HexCodec.toUnsigned(b3);
        localMessage1 = uiHandler.obtainMessage();
        localMessage1.arg1 = i1;
        localMessage1.what = 420007;
        uiHandler.sendMessage(localMessage1);

        // Little-endian, e.g. b4 0x10 and b5 0x01 give 0x0110 = 272.
        int i2 = b4 & 0xFF | (b5 & 0xFF) << 8;
        Message localMessage2 = uiHandler.obtainMessage();
        localMessage2.arg1 = i2;
        localMessage2.what = 420008;
        uiHandler.sendMessage(localMessage2);

        if (!charging) {
          chargeStartMillis = System.currentTimeMillis();
          uiHandler.sendEmptyMessage(410001);
          if (chargingThread == null) {
            startCharging(true);
          }
        }
        charging = true;

        idleCount = 0;

        return 5;
      }
    }
    catch (Exception localException) {
      return 0;
    }
    return 5;
  }

  /**
   * Handles a -81 status frame: marks the pending command, then acts on the event code in byte 1
   * and the 16-bit status word in bytes 2 and 3. Nothing changes unless paired. It returns 4 for
   * the bytes consumed, or 2 when only the header and code are buffered.
   */
  private static int handleDeviceStatus(int mode, byte[] data) {
	  if(data==null)
		  return 0;
    try {
    	if(data.length<2)
    		return 0;
      byte b1 = data[0];
      if (b1 != -81)
      {
        return 0;
      }
      byte b2 = data[1];
      synchronized (pendingCmds)
      {
        int j = ((b1 & 0xFF) << 8 | b2 & 0xFF);

        int k = pendingCmds.size();
        if (k > 0) {
          int l = TaskEntry.findIndexByType(pendingCmds, j);

          if ((l >= 0) && (l < k)) {
            TaskEntry localTaskEntry = pendingCmds.get(l);

            if (localTaskEntry != null)
              localTaskEntry.markRemoved();
          }
        }
      }
      if (mode == 2)
      {
        return 2;
      }

      if (!paired) {
        Log.d(TAG, "" + paired);
        return 4;
      }

      // Any event code other than 7, 8 or 9 stops a running car alarm.
      if ((b2 != 7) && (b2 != 8) && (b2 != 9) && 
        (carAlarmPlaying)) {
        carAlarmPlaying = false;
        stopCarAlarm();
      }

      // The warning codes 14 to 17 end a running search.
      if ((b2 == 14) || (b2 == 15) || (b2 == 16) || (b2 == 17))
      {
        setSearching(false);
        retryPending = false;
      }
      int i = data[2];
      int n = HexCodec.toUnsigned(data[3]);

      // The high byte is signed, so i2 can be negative, but the masks below only test bits 0 to
      // 15, which the shift and add still hold correctly.
      int i2 = (i << 8) + n;

      // A search starts on code 18 or bit 0x100, but only when the induction bit is set or
      // induction was active in an earlier frame, since inductionActive is updated further down.
      if ((b2 == 18) || ((i2 & 0x100) != 0))
      {
        if ((!searching) && ((
          ((i2 & 0x4000) != 0) || (inductionActive))) && 
          (!searching)) {
          setSearching(true);
        }

      }

      switch (b2) {
      case 1:
      case 2:
      case 3:
        playSound(1);
        break;
      case 4:
        playSound(2);
        break;
      case 5:
        playSound(6);
        break;
      case 6:
        playSound(8);
        break;
      case 7:
      case 8:
      case 9:
        // The car alarm is started only if it is not already playing that same resource.
        if ((!carAlarmPlaying) || (lastCarAlarmRes != R.raw.car_alarm)) {
          playCarAlarm(appContext, R.raw.car_alarm);
        }
        break;
      case 14:
        // Each warning case returns early when the same warning is already playing, resets
        // repeatCount when switching from another warning, and lets autoVoice choose between the
        // two resources.
        if ((warningPlaying) && ((lastWarningRes == R.raw.control_warning) || (lastWarningRes == R.raw.control_warning)))
        {
          break;
        }
        if ((lastWarningRes != R.raw.control_warning) && (lastWarningRes != R.raw.control_warning))
        {
          repeatCount = 0;
        }
        if (!autoVoice)
          playWarning(appContext, R.raw.control_warning);
        else {
          playWarning(appContext, R.raw.control_warning);
        }

        break;
      case 15:
        if ((warningPlaying) && ((lastWarningRes == R.raw.engine_warning) || (lastWarningRes == R.raw.engine_warning_)))
        {
          break;
        }
        if ((lastWarningRes != R.raw.engine_warning) && (lastWarningRes != R.raw.engine_warning_))
        {
          repeatCount = 0;
        }
        if (!autoVoice)
          playWarning(appContext, R.raw.engine_warning);
        else {
          playWarning(appContext, R.raw.engine_warning_);
        }

        break;
      case 16:
        if ((warningPlaying) && ((lastWarningRes == R.raw.zhuanba_warning) || (lastWarningRes == R.raw.zhuanba_warning_)))
        {
        	break;
        }
          
        if ((lastWarningRes != R.raw.zhuanba_warning) && (lastWarningRes != R.raw.zhuanba_warning_))
        {
          repeatCount = 0;
        }
        if (!autoVoice)
          playWarning(appContext, R.raw.zhuanba_warning);
        else {
          playWarning(appContext, R.raw.zhuanba_warning_);
        }

        break;
      case 17:
        if ((warningPlaying) && ((lastWarningRes == R.raw.brake_warning) || (lastWarningRes == R.raw.brake_warning_)))
        {
        	break;
        }
          
        if ((lastWarningRes != R.raw.brake_warning) && (lastWarningRes != R.raw.brake_warning_))
        {
          repeatCount = 0;
        }
        if (!autoVoice)
          playWarning(appContext, R.raw.brake_warning);
        else {
          playWarning(appContext, R.raw.brake_warning_);
        }

        break;
      default:
        break;
      }

      // Each status bit posts 300000 plus the bit's hex digits when set and 310000 plus them when
      // clear, e.g. bit 0x40 gives 300040 or 310040.
      if ((i2 & 0x1) != 0) {
        protectStatus = true;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(300001);
        }
        // Announcements need the pending flag and bit 0x2000 clear; the protect, unlock and start
        // branches all follow this pattern.
        if ((i2 & 0x2000) == 0)
          if (protectPending) {
            protectPending = false;
            if (!protectAnnounced) {
              protectAnnounced = true;
              autoProtectAlert = true;
              if (announceEnabled) {
                autoProtectAlert = false;
                autoStartAlert = false;
                autoUnlockAlert = false;

                playAlarmOnce(appContext, R.raw.vehicle_has_been_protected);
              }
            }
          }
      }
      else
      {
        protectStatus = false;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(310001);
        }
      }
      if ((i2 & 0x2) != 0) {
        unlockStatus = true;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(300002);
        }
        if ((i2 & 0x2000) == 0)
          if (unlockPending) {
            unlockPending = false;
            if (!unlockAnnounced) {
              unlockAnnounced = true;
              autoUnlockAlert = true;
              if (announceEnabled) {
                autoProtectAlert = false;
                autoStartAlert = false;
                autoUnlockAlert = false;
                // The unlock prompt is skipped when the start prompt has already been announced.
                if (!startAnnounced)
                {
                  playAlarmOnce(appContext, R.raw.jiefang_auto);
                }
              }
            }
          }
      }
      else
      {
        unlockStatus = false;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(310002);
        }
      }
      if ((i2 & 0x4) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300004);
      }
      else if (uiHandler != null) {
        uiHandler.sendEmptyMessage(310004);
      }

      if ((i2 & 0x8) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300008);
      }
      else if (uiHandler != null) {
        uiHandler.sendEmptyMessage(310008);
      }

      if ((i2 & 0x10) != 0) {
        startStatus = true;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(300010);
        }
        if ((i2 & 0x2000) == 0)
          if (startPending) {
            startPending = false;
            if (!startAnnounced) {
              startAnnounced = true;
              autoStartAlert = true;
              if (announceEnabled) {
                autoProtectAlert = false;
                autoStartAlert = false;
                autoUnlockAlert = false;

                playAlarmOnce(appContext, R.raw.start_auto);
              }
            }
          }
      }
      else
      {
        startStatus = false;
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(310010);
        }
      }

      if ((i2 & 0x20) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300020);
      }
      else if (uiHandler != null) {
        uiHandler.sendEmptyMessage(310020);
      }

      if ((i2 & 0x40) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300040);
      }
      else if (uiHandler != null) {
        uiHandler.sendEmptyMessage(310040);
      }

      if ((i2 & 0x80) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300080);
      }
      else if (uiHandler != null) {
        uiHandler.sendEmptyMessage(310080);
      }

      // vehicleAlarmActive follows bits 0x40 and 0x80, which isProtectBusy reads.
      if (((i2 & 0x40) == 0) && ((i2 & 0x80) == 0))
      {
        vehicleAlarmActive = false;
      }
      else
      {
        vehicleAlarmActive = true;
        Log.d(TAG, "VehicleAlarm: " + vehicleAlarmActive);
      }

      if ((i2 & 0x100) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300100);
      }
      else if (uiHandler != null) {
        uiHandler.sendEmptyMessage(310100);
      }

      if ((i2 & 0x200) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300200);
      }
      else {
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(310200);
        }
        // When the bit for a warning clears and the frame is not itself a warning event, the
        // warning state is reset so the same warning can play again later; bits 0x400, 0x800 and
        // 0x1000 below do the same for their own warnings.
        if ((b2 != 14) && (b2 != 15) && (b2 != 16) && (b2 != 17) && (warningPlaying) && ((lastWarningRes == R.raw.zhuanba_warning) || (lastWarningRes == R.raw.zhuanba_warning_)))
        {
          repeatCount = 0;
          lastWarningRes = 0;
          warningPlaying = false;
        }
      }

      if ((i2 & 0x400) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300400);
      }
      else {
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(310400);
        }
        if ((b2 != 14) && (b2 != 15) && (b2 != 16) && (b2 != 17) && (warningPlaying) && ((lastWarningRes == R.raw.control_warning) || (lastWarningRes == R.raw.control_warning)))
        {
          repeatCount = 0;
          lastWarningRes = 0;
          warningPlaying = false;
        }
      }

      if ((i2 & 0x800) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(300800);
      }
      else {
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(310800);
        }
        if ((b2 != 14) && (b2 != 15) && (b2 != 16) && (b2 != 17) && (warningPlaying) && ((lastWarningRes == R.raw.engine_warning) || (lastWarningRes == R.raw.engine_warning_)))
        {
          repeatCount = 0;
          lastWarningRes = 0;
          warningPlaying = false;
        }
      }

      if ((i2 & 0x1000) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(301000);
      }
      else {
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(311000);
        }
        if ((b2 != 14) && (b2 != 15) && (b2 != 16) && (b2 != 17) && (warningPlaying) && ((lastWarningRes == R.raw.brake_warning) || (lastWarningRes == R.raw.brake_warning_)))
        {
          repeatCount = 0;
          lastWarningRes = 0;
          warningPlaying = false;
        }
      }

      // While bit 0x2000 is set, the inducing prompt plays at most once. curMode 1 re-arms the
      // latch on every frame, but the lastAlarmRes check still stops a repeat while inducing_mode
      // was the last prompt.
      if ((i2 & 0x2000) != 0) {
        if (remoteModeFlag) {
          remoteModeFlag = false;
        }
        if (curMode == 1) {
          inducingFlag = false;
        }
        if ((lastAlarmRes != R.raw.inducing_mode) && 
          (!inducingFlag)) {
          inducingFlag = true;

          // Turning announceEnabled off before the prompt keeps the status announcements from
          // replacing it through playAlarmOnce.
          announceEnabled = false;

          playAlarmOnce(appContext, R.raw.inducing_mode);
        }

        if (uiHandler != null)
          uiHandler.sendEmptyMessage(302000);
        // The one-time messages 302001, 302002 and 302010 are posted on the first frame with their
        // bit set, and re-armed when the bit clears while still in inducing mode.
        if ((i2 & 0x1) != 0) {
          if (!protectAlarmShown) {
            protectAlarmShown = true;
            if (uiHandler != null)
              uiHandler.sendEmptyMessage(302001);
          }
        }
        else if ((i2 & 0x2000) != 0) {
          protectAlarmShown = false;
        }if ((i2 & 0x2) != 0) {
          // The unlock prompt in inducing mode is skipped when the start bit is also set or the
          // unlock prompt already played.
          if ((lastAlarmRes != R.raw.jiefang_auto) && ((i2 & 0x10) == 0) && 
            (!unlockAnnounced)) {
            unlockAnnounced = true;
            autoUnlockAlert = true;
            if (announceEnabled) {
              autoProtectAlert = false;
              autoStartAlert = false;
              autoUnlockAlert = false;
              if (!startAnnounced) {
                playAlarmOnce(appContext, R.raw.jiefang_auto);
              }
            }
          }

          if (!unlockAlarmShown) {
            unlockAlarmShown = true;
            if (uiHandler != null)
              uiHandler.sendEmptyMessage(302002);
          }
        }
        else if ((i2 & 0x2000) != 0) {
          unlockAlarmShown = false;
          unlockAnnounced = false;
        }
        if ((i2 & 0x10) != 0) {
          if ((lastAlarmRes != R.raw.start_auto) && 
            (!startAnnounced)) {
            startAnnounced = true;
            autoStartAlert = true;
            if (announceEnabled) {
              autoProtectAlert = false;
              autoStartAlert = false;
              autoUnlockAlert = false;
              playAlarmOnce(appContext, R.raw.start_auto);
            }
          }

          if (!startAlarmShown) {
            startAlarmShown = true;
            if (uiHandler != null)
              uiHandler.sendEmptyMessage(302010);
          }
        }
        else if ((i2 & 0x2000) != 0) {
          startAlarmShown = false;
          startAnnounced = false;
        }if (((i2 & 0x40) != 0) || ((i2 & 0x80) != 0)) {
          if (uiHandler != null)
            uiHandler.sendEmptyMessage(302040);
        }
      }
      else {
        unlockAlarmShown = false;
        startAlarmShown = false;
        protectAnnounced = false;
        startAnnounced = false;
        unlockAnnounced = false;
        autoProtectAlert = false;
        autoStartAlert = false;
        autoUnlockAlert = false;
        if (inducingFlag) {
          inducingFlag = false;
        }
        if (curMode == 0) {
          remoteModeFlag = false;
        }
        if ((lastAlarmRes != R.raw.remote_mode) && 
          (!remoteModeFlag)) {
          remoteModeFlag = true;
          playAlarmOnce(appContext, R.raw.remote_mode);
        }

        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(312000);
        }
      }

      // The first frame with bit 0x4000 resets the warning state and retry flag; the first frame
      // without it does the same, stops searching and, if a qianya prompt was played, starts a
      // DelayedNotifyThread.
      if ((i2 & 0x4000) != 0) {
        if (!inductionActive) {
          inductionActive = true;
          repeatCount = 0;
          lastWarningRes = 0;
          retryPending = false;
        }
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(304000);
      }
      else {
        if ((inductionActive) && (qianyaPending)) {
          try {
            new DelayedNotifyThread().start();
          }
          catch (Exception localException) {
          }
        }
        if (inductionActive) {
          inductionActive = false;
          repeatCount = 0;
          lastWarningRes = 0;
          setSearching(false);
          retryPending = false;
        }
        if (uiHandler != null) {
          uiHandler.sendEmptyMessage(314000);
        }
      }

      if ((i2 & 0x8000) != 0) {
        if (uiHandler != null)
          uiHandler.sendEmptyMessage(308000);
      }
      else if (uiHandler != null)
        uiHandler.sendEmptyMessage(318000);
    }
    catch (Exception localException)
    {
      return 0;
    }

    // The status frame is consumed as four bytes.
    return 4;
  }

  public FeedbackConnectionService getCustomService() {
    return customService;
  }

  public void setContext(Context paramContext) {
    context = paramContext;
  }

  public void setCustomService(FeedbackConnectionService paramService) {
    customService = paramService;
  }

  @Override
  public void onCreate() {
    // Each start-up step has its own try block, so a failure in one does not skip the rest;
    // enablePowerSaving runs before any loadPrefs, which keeps this value when nothing is stored.
    super.onCreate();
    try {
      setAppContext(this);
    }
    catch (Exception localException) {
    }
    try {
      initMapSdk(this);
    }
    catch (Exception localException) {
    }
    try {
      enablePowerSaving();
    }
    catch (Exception localException) {
    }
  }
}
