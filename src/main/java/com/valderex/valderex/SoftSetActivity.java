/*
 * Settings screen for the connected device. initViews binds the controls, fills them from theApp
 * and routes their events to this activity. The handlers write each change through theApp setters,
 * then send a config, save prefs, or leave saving to leaveActivity. Seek bar progress maps to
 * distance and speed, radio buttons to a vibration level, and toggles to voice, power saving and
 * power key flags. onResume hands handler and this listener to theApp, and incoming Bluetooth data
 * is moved onto the UI thread. The return button and Back both end in leaveActivity, and a
 * successful cancel-pairing screen exits the app.
 */
package com.valderex.valderex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alnora.base.BaseActivity;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;
import com.alnora.shake.ShakeDetector;

public class SoftSetActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, BtDataListener {
    /**
     * Taken from the runtime class name and used by every Log.d and logEvent call in this class.
     */
    final String tag = this.getClass().getSimpleName();

    /**
     * Builds at most one dialog at a time: true shows an indeterminate, cancelable progress dialog
     * unless one is already showing. false cancels it and nulls the field, so the next true builds
     * a fresh one.
     */
    final void showUpdateProgress(boolean enable) {
        try {
            if (enable) {
                if (updateDialog == null || !updateDialog.isShowing())
                    updateDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_update), true, true);
            } else {
                if (updateDialog != null) {
                    updateDialog.cancel();
                    updateDialog = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the update check only when UpdateManager reports a network; without one it shows the
     * no-network tip through showToast.
     */
    private void checkNetworkUpdate() {
        try {
            if (com.valderex.update.UpdateManager.isNetworkAvailable(this))
                com.valderex.update.UpdateManager.checkUpdate(this);
            else
                showToast(getString(R.string.txt_no_network_tips));
        } catch (Exception e) {

        }
    }

    /**
     * Request code 5 is the one onActivityResult checks before finishing and exiting;
     * overridePendingTransition(0, 0) removes the opening animation.
     */
    final void startCancelPairedAnim() {
        startActivityForResult(new Intent(this, BtCancelPairedAnimActivity.class), 5);
        overridePendingTransition(0, 0);
    }

    /**
     * Passes the APK path from UpdateManager to installApk; any exception is swallowed, so a
     * failure shows nothing.
     */
    final void startUpdateDownload() {
        try {
            com.valderex.update.UpdateManager.installApk(this, com.valderex.update.UpdateManager.getApkPath());
        } catch (Exception e) {
        }
    }

    /**
     * The array order defines the levels: list position equals the ShakeDetector level, so
     * setSelection shows the stored level and onItemSelected writes a position straight back as a
     * level.
     */
    private void setupShakeSpinner() {
        try {
            final String[] strings = new String[]{
                    getString(R.string.shake_function_close__),
                    getString(R.string.shake_function_tender_),
                    getString(R.string.shake_function_relaxed),
                    getString(R.string.shake_function_normal_),
                    getString(R.string.shake_function_excited),
                    getString(R.string.shake_function_violent)
            };

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.layout_simple_spinner_item, strings);

            adapter.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
            shakeSpinner.setAdapter(adapter);
            shakeSpinner.setSelection(ShakeDetector.getLevel());
        } catch (Exception e) {

        }
    }

    /**
     * Only the shake spinner is handled here; a new position becomes the ShakeDetector level and
     * prefs are saved at once rather than on exit.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        try {
            if (parent.getId() == R.id.spn_shake) {
                ShakeDetector.setLevel(position);
                theApp.savePrefs();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Last distance set on its seek bar; progress p maps to -p - 40, so this default of -60 is
     * progress 20.
     */
    public int distance = -60;
    public int distanceProgress = 0;
    /**
     * Last speed in km/h set on its seek bar, progress + 25; this default of 42 is progress 17.
     */
    public int corSpeed = 42;
    public int speedProgress = 0;
    /**
     * Starts true and is cleared by the first distance or vibration change, which sends
     * sendDistanceConfig. This class never sets it back, so here later changes only update theApp.
     */
    boolean configPending = true;
    private Window window = null;
    private View decorView = null;
    private Toast toast = null;
    private TextView toastText = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private TextView titleText = null;
    private View passwordLayout = null;
    private View factoryLayout = null;
    private View appUpdateLayout = null;


    private TextView unlockDescText = null;
    private Spinner shakeSpinner = null;
    private ProgressDialog updateDialog = null;
    private SlidingFinishLayout slidingLayout = null;
    /**
     * Given to theApp in onResume and used by startFactoryAnim to post the scroll task.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new SoftSetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each later step has its own try, so a failure in one, such as a missing view during
        // initViews, does not stop the steps after it.
        super.onCreate(savedInstanceState);

        try {
            // requestWindowFeature must come before setContentView, or the platform rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_soft_set);
        } catch (Exception e) {
        }

        try {
            initViews();
        } catch (Exception e) {
        }

        try {
            // Makes the hardware volume keys adjust the media stream while this screen is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }

        try {
            // Only warns; the screen still opens and its controls stay usable without a
            // connection.
            if (!BluetoothHelper.isConnected())
                theApp.showToast(this,
                        getString(R.string.please_connect_device_first), 16, 2,
                        60, 60);
        } catch (Exception e) {
        }

        // SettingsRefreshThread is started last, after the views have been bound.
        try {
            final Thread thread = new SettingsRefreshThread(this);
            thread.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Undoes the registry add made in initViews, so the registry count used to pick a
            // background no longer includes this window.
            ScreenConfig.getRegistry().remove(decorView);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    RadioButton lowSensitivityButton = null;
    RadioButton middleSensitivityButton = null;
    RadioButton highSensitivityButton = null;

    /**
     * Registers the decor view, draws another registered view into a faded background, wires each
     * control to this activity, loads its state from theApp, then starts the hint animations. One
     * try wraps it all, so an exception stops binding at that point and leaves the remaining views
     * unbound.
     */
    private void initViews() {
        // Fallback index used when fewer than two views are registered.
        int near = 0;

        try {
            window = getWindow();
            decorView = window.getDecorView();
            ScreenConfig.getRegistry().add(decorView);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ScreenConfig.setScreenWidth(dm.widthPixels);
            ScreenConfig.setScreenHeight(dm.heightPixels);
            // Screen-sized bitmap that the chosen registered view is drawn into before it becomes
            // the window background.
            final Bitmap bmScreen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
            int count = ScreenConfig.getRegistry().size();
            // Draw the view registered just below this one as the translucent background
            int index = (count - 2 >= 0) ? (count - 2) : near;
            // With three views registered, count is 3 and index is 1, the view added just before
            // this one. With only this one, count - 2 is -1, so index falls back to 0 and its own
            // decor view is drawn.
            index = (index < count) ? index : count;
            Canvas canvas = new Canvas(bmScreen);
            ((View) ScreenConfig.getRegistry().get(index)).draw(canvas);
            BitmapDrawable bd = new BitmapDrawable(bmScreen);
            // Alpha 150 out of 255 keeps the drawn view partly see-through behind this screen.
            bd.setAlpha(150);
            getWindow().setBackgroundDrawable(bd);
            titleText = (TextView) findViewById(R.id.title_content);
            titleText.setText(R.string.sofl_set);
            leftButton = (Button) findViewById(R.id.left_btn);
            leftButton.setText(R.string.return_tv);
            leftButton.setOnClickListener(this);
            rightButton = (Button) findViewById(R.id.right_btn);
            // This screen has no right-hand title action, so that button is removed from layout.
            rightButton.setVisibility(View.GONE);
            slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
            slidingLayout.setTouchView(slidingLayout);
            slidingLayout.setSlidingDirection(2);
            slidingLayout
                    .setOnSlidingFinishListener(new SoftSetCallback(this));
            distanceLayout = (LinearLayout) findViewById(R.id.lay_distance);

            // With mode 8 and the horn flag both set, the distance row is hidden entirely.
            if (theApp.getMode() == 8 && theApp.isHornFlag()) {
                distanceLayout.setVisibility(View.GONE);
            }

            distanceSeekBar = (SeekBar) findViewById(R.id.distance_seekbar);
            distanceSeekBar.setOnSeekBarChangeListener(this);
            // Stored distance -60 gives |-60| - 40 = 20; a bar of 0..40 covers distances -40 to
            // -80.
            distanceSeekBar.setProgress(Math.abs(theApp.getDistance()) - 40);
            distanceSeekBar.setMax(Math.abs(40));
            speedSeekBar = (SeekBar) findViewById(R.id.skbSpeed);
            speedSeekBar.setOnSeekBarChangeListener(this);
            // Stored speed 42 gives 42 - 25 = 17 on a 0..34 bar, which spans the 25 and 59 km/h
            // end labels.
            speedSeekBar.setProgress(Math.abs(theApp.getCorSpeed()) - 25);
            speedSeekBar.setMax(Math.abs(34));
            TextView txtSpeedMin = (TextView) findViewById(R.id.txtSpeedMin);
            TextView txtSpeedCur = (TextView) findViewById(R.id.txtSpeedCur);
            TextView txtSpeedMax = (TextView) findViewById(R.id.txtSpeedMax);
            txtSpeedMin.setText("25km/h");
            txtSpeedCur.setText(theApp.getCorSpeed() + "");
            txtSpeedMax.setText("59km/h");
            autoUnlockButton = (Button) findViewById(R.id.auto_unlock_and_start_toggle);
            // Auto-unlock uses a plain Button whose selected state stands for on and off, unlike
            // the ToggleButtons below.
            autoUnlockButton.setSelected(theApp.isAutoUnlock());
            autoUnlockButton.setOnClickListener(this);
            unlockDescText = (TextView) findViewById(R.id.txtUnlockDesc);

            if (!theApp.isAutoUnlock()) {
                unlockDescText.setText(R.string.auto_unlock_and_start_second1);
            } else {
                unlockDescText.setText(R.string.auto_unlock_and_start_second2);
            }

            autoVoiceToggle = (ToggleButton) findViewById(R.id.auto_voice_toggle);
            autoVoiceToggle.setChecked(theApp.isAutoVoice());
            autoVoiceToggle.setOnCheckedChangeListener(this);
            voiceDescText = (TextView) findViewById(R.id.txtVoiceDesc);
            powerSavingToggle = (ToggleButton) findViewById(R.id.toggle_power_saving);
            powerSavingToggle.setChecked(theApp.isPowerSaving());
            powerSavingToggle.setOnCheckedChangeListener(this);
            powerSavingText = (TextView) findViewById(R.id.txt_power_saving);

            if (theApp.isPowerSaving()) {
                powerSavingText.setText(R.string.power_saving1);
            } else {
                powerSavingText.setText(R.string.power_saving2);
            }

            powerKeyToggle = (ToggleButton) findViewById(R.id.toggle_power_key);

            powerKeyToggle.setChecked(theApp.isPowerKey());
            powerKeyToggle.setOnCheckedChangeListener(this);
            shakeLayout = findViewById(R.id.lay_shake);
            shakeLayout.setOnClickListener(this);
            shakeSpinner = (Spinner) findViewById(R.id.spn_shake);
            shakeSpinner.setOnItemSelectedListener(this);
            // The spinner stays invisible; a tap on the shake row opens it through performClick in
            // onClick.
            shakeSpinner.setVisibility(View.INVISIBLE);
            setupShakeSpinner();
            if (!theApp.isAutoVoice()) {
                voiceDescText.setText(R.string.exception_voice_second1);
            } else {
                voiceDescText.setText(R.string.exception_voice_second2);
            }
            lowSensitivityButton = (RadioButton) findViewById(R.id.vibration_sensitivity_low_btn);
            middleSensitivityButton = (RadioButton) findViewById(R.id.vibration_sensitivity_middle_btn);
            highSensitivityButton = (RadioButton) findViewById(R.id.vibration_sensitivity_high_btn);
            lowSensitivityButton.setOnClickListener(this);
            middleSensitivityButton.setOnClickListener(this);
            highSensitivityButton.setOnClickListener(this);
            passwordLayout = findViewById(R.id.password_set_layout);
            passwordLayout.setOnClickListener(this);
            factoryLayout = findViewById(R.id.factory_set_layout);
            factoryLayout.setOnClickListener(this);
            appUpdateLayout = findViewById(R.id.app_update_layout);
            appUpdateLayout.setOnClickListener(this);
            // false copies theApp's values into the seek bars and sensitivity radios without
            // sending any command.
            refreshSettings(false);
            // Each hint animation runs only while its theApp flag is set.
            startPowerSavingAnim();
            startFactoryAnim();
        } catch (Exception e) {
        }
    }

    private View shakeLayout = null;

    SeekBar distanceSeekBar = null;
    SeekBar speedSeekBar = null;
    Button autoUnlockButton = null;
    ToggleButton autoVoiceToggle = null;
    private TextView voiceDescText = null;
    private TextView powerSavingText = null;
    private ToggleButton powerSavingToggle = null;
    private ToggleButton powerKeyToggle = null;
    LinearLayout distanceLayout = null;

    @Override
    public void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar s) {
        try {
            if (s == distanceSeekBar) {
                distanceProgress = s.getProgress();
                // Values are committed only when the finger lifts; progress 20 gives -20 - 40 =
                // -60.
                distance = -distanceProgress - 40;

                Log.d(tag, "CurrentProgress: " + distanceProgress);
                Log.d(tag, "CurrentDistance: " + distance);

                theApp.setDistance(distance);
                theApp.logEvent(tag, "OnStopTrackingTouch[Distance]: " + distance);

                if (configPending) {
                    configPending = false;

                    theApp.sendDistanceConfig();
                }
            }

            if (s == speedSeekBar) {
                speedProgress = s.getProgress();
                // Progress 17 gives 17 + 25 = 42 km/h. Unlike distance, a speed change does not
                // send a config here.
                corSpeed = speedProgress + 25;

                Log.d(tag, "CurrentProgress: " + speedProgress);
                Log.d(tag, "CurrentCorSpeed: " + corSpeed);

                theApp.setCorSpeed(corSpeed);
                theApp.logEvent(tag, "OnStopTrackingTouch[CorSpeed]: " + corSpeed);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar s, int p, boolean u) {
        try {
            if (s == speedSeekBar) {
                // Keeps the current-speed label live while dragging; progress 10 shows 35.
                final int speed = s.getProgress() + 25;
                ((TextView) (findViewById(R.id.txtSpeedCur))).setText(speed + "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.left_btn) {
                // Each branch checks a different id, so at most one branch acts on a click.
                leaveActivity(true);
            }

            if (v.getId() == R.id.auto_unlock_and_start_toggle) {
                // The new state is the inverse of theApp's flag, not of the button. Prefs are
                // saved and the mode config is sent at once.
                autoUnlockButton.setSelected(!theApp.isAutoUnlock());
                theApp.setAutoUnlock(autoUnlockButton.isSelected());

                if (!autoUnlockButton.isSelected()) {
                    unlockDescText.setText(R.string.auto_unlock_and_start_second1);
                } else {
                    unlockDescText.setText(R.string.auto_unlock_and_start_second2);
                }

                theApp.savePrefs();
                theApp.sendModeConfig();
            }

            if (v.getId() == R.id.lay_shake) {
                // Opens the hidden spinner's selection list as if the spinner itself had been
                // tapped.
                shakeSpinner.performClick();
            }

            // The radios map to levels 0, 1 and 2, the same values refreshSettings reads back to
            // check the matching button.
            if (v.getId() == R.id.vibration_sensitivity_low_btn) {
                theApp.setVibLevel(0);

                if (configPending) {
                    configPending = false;

                    theApp.sendDistanceConfig();
                    Log.d(tag, "cfCmdWConfig2 - VIB_LEVEL_LOW");
                }
            }

            if (v.getId() == R.id.vibration_sensitivity_middle_btn) {
                theApp.setVibLevel(1);

                if (configPending) {
                    configPending = false;

                    theApp.sendDistanceConfig();
                    Log.d(tag, "cfCmdWConfig2 - VIB_LEVEL_MID");
                }
            }

            if (v.getId() == R.id.vibration_sensitivity_high_btn) {
                theApp.setVibLevel(2);

                if (configPending) {
                    configPending = false;

                    theApp.sendDistanceConfig();

                    Log.d(tag, "cfCmdWConfig2 - VIB_LEVEL_HIG");
                }
            }

            // Opens the password screen on top of this one with a slide-in animation.
            if (v.getId() == R.id.password_set_layout) {
                startActivity(new Intent(SoftSetActivity.this, ModifyPswActivity.class));
                overridePendingTransition(R.anim.anim_enter_right,
                        R.anim.back_enter);
            }

            // Stopping the highlight also clears factoryHintPending, so the hint does not come back
            // on a later visit.
            if (v.getId() == R.id.factory_set_layout) {
                stopFactoryAnim();
                showExitDialog(R.string.confirm_factory_set);
            }

            if (v.getId() == R.id.app_update_layout) {
                checkNetworkUpdate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back goes through leaveActivity like the return button, so prefs are saved and the Bluetooth
     * monitor is set on exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes Back, so the default finish never runs alongside
                // leaveActivity.
                leaveActivity(true);

                return true;
            }
        } catch (Exception e) {
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("InflateParams")
    void showToast(String message) {
        try {
            // The toast view is inflated once and kept; later calls only replace the text and show
            // the same Toast again.
            if (toast == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View toastView = inflater.inflate(R.layout.layout_toast, null);
                toastText = (TextView) toastView.findViewById(R.id.toast_message);
                toast = new Toast(this);
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
            }

            toastText.setText(message);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Saves prefs and calls sendEmptyCmdC. It then starts or stops the Bluetooth monitor and silent
     * playback to match the power saving setting, and finishes. isPull picks the exit animation:
     * true animates, false shows none.
     */
    void leaveActivity(boolean isPull) {
        try {
            Log.d(tag, "Back");

            theApp.savePrefs();
            theApp.sendEmptyCmdC();

            if (!theApp.isPowerSaving()) {
                MainActivity.startBtEnableMonitor();
                theApp.playSilentIfIdle(getApplicationContext());
            } else {
                MainActivity.stopBtEnableMonitor();
                theApp.stopSilent();
            }

            // overridePendingTransition follows finish() so the chosen exit animation applies to
            // this close.
            SoftSetActivity.this.finish();
            if (!isPull) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_bottom);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 5 comes from startCancelPairedAnim. On RESULT_OK this screen finishes and
            // exitApplication(false) runs, while other results only reach super.
            case 5:
                if (resultCode == RESULT_OK) {
                    try {
                        finish();
                        MainActivity.exitApplication(false);
                    } catch (Exception ex) {
                    }
                }

                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    Dialog factoryDialog = null;
    Dialog exitDialog = null;

    /**
     * Update confirmation, with DialogConfirmListener on confirm. Each call builds a new Dialog
     * and overwrites factoryDialog.
     */
    @SuppressLint("InflateParams")
    void showFactoryDialog(int textId) {
        try {
            factoryDialog = new Dialog(this, R.style.Translate_NoTitle);
            View dialogRootView = LayoutInflater.from(this).inflate(R.layout.layout_exit_dialog, null);
            TextView messageText = (TextView) dialogRootView.findViewById(R.id.connected_message);
            messageText.setText(textId);
            Button cancelButton = (Button) dialogRootView.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new DialogDismissListener(this));
            Button confirmButton = (Button) dialogRootView.findViewById(R.id.exit_btn);
            confirmButton.setOnClickListener(new DialogConfirmListener(this));
            factoryDialog.setContentView(dialogRootView);
            factoryDialog.show();
            WindowManager.LayoutParams params = factoryDialog.getWindow().getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            factoryDialog.getWindow().setGravity(Gravity.CENTER);
            // 320 dp in pixels minus 40 px: at density 2.0 that is 640 - 40 = 600 px wide, with
            // wrap-content height.
            params.width = (int) (320.0f * density) - 40;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            factoryDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * Factory reset confirmation: same layout and sizing as the update dialog, with
     * SettingsResetListener on confirm.
     */
    @SuppressLint("InflateParams")
    void showExitDialog(int textId) {
        try {
            exitDialog = new Dialog(this, R.style.Translate_NoTitle);
            View dialogRootView = LayoutInflater.from(this).inflate(R.layout.layout_exit_dialog, null);
            TextView messageText = (TextView) dialogRootView.findViewById(R.id.connected_message);
            messageText.setText(textId);
            Button cancelButton = (Button) dialogRootView.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new SoftSetDismissListener(this));
            Button confirmButton = (Button) dialogRootView.findViewById(R.id.exit_btn);
            confirmButton.setOnClickListener(new SettingsResetListener(this));
            exitDialog.setContentView(dialogRootView);
            exitDialog.show();
            WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            exitDialog.getWindow().setGravity(Gravity.CENTER);
            // Same sizing as showFactoryDialog; at density 3.0 the width is 960 - 40 = 920 px.
            params.width = (int) (320.0f * density) - 40;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            exitDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * true asks the device for its settings with sendCmdDf16 and leaves the widgets alone. false
     * copies theApp's distance, speed and vibration level into the widgets. A vibration level
     * other than 0, 1 or 2 leaves the radios as they were.
     */
    void refreshSettings(boolean refresh) {
        try {
            if (refresh) {

                theApp.sendCmdDf16();
            } else {
                distanceSeekBar
                        .setProgress(Math.abs(theApp.getDistance()) - 40);
                speedSeekBar.setProgress(Math.abs(theApp.getCorSpeed()) - 25);

                if (theApp.getVibLevel() == 0) {
                    lowSensitivityButton.setChecked(true);
                    middleSensitivityButton.setChecked(false);
                    highSensitivityButton.setChecked(false);
                }

                if (theApp.getVibLevel() == 1) {
                    lowSensitivityButton.setChecked(false);
                    middleSensitivityButton.setChecked(true);
                    highSensitivityButton.setChecked(false);
                }

                if (theApp.getVibLevel() == 2) {
                    lowSensitivityButton.setChecked(false);
                    middleSensitivityButton.setChecked(false);
                    highSensitivityButton.setChecked(true);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        Log.d(tag, "onResume");

        // Done on every resume, so theApp's handler and Bluetooth listener point at this activity
        // again whenever it returns to the front.
        theApp.setUiHandler(handler);
        theApp.setBtListener(this);
    }

    @Override
    public void onConnectionLost() {
        try {
            // Asks for a reconnect only when BluetoothHelper has an instance; nothing on screen
            // changes.
            if (BluetoothHelper.getInstance() != null)
                BluetoothHelper.getInstance().reconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataReceived(int length, byte[] data) {
        try {
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // queues it there, so the task may touch views.
            runOnUiThread(new SoftSetByteCopyTask(this, length, data));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // None of the three toggles saves prefs here; leaveActivity saves them on exit.
            if (buttonView.getId() == R.id.auto_voice_toggle) {
                theApp.setAutoVoice(isChecked);

                if (!theApp.isAutoVoice()) {
                    voiceDescText.setText(R.string.exception_voice_second1);
                } else {
                    voiceDescText.setText(R.string.exception_voice_second2);
                }
            }

            if (buttonView.getId() == R.id.toggle_power_saving) {
                theApp.setPowerSaving(isChecked);

                if (theApp.isPowerSaving()) {
                    powerSavingText.setText(R.string.power_saving1);
                } else {
                    powerSavingText.setText(R.string.power_saving2);
                }

                // Any change to power saving also clears theApp's dashboard flag through
                // stopPowerSavingAnim, so the title hint does not return on later visits.
                stopPowerSavingAnim();
            }

            if (buttonView.getId() == R.id.toggle_power_key) {
                // Only the flag is stored; nothing is sent to the device from this branch.
                theApp.setPowerKey(isChecked);
            }
        } catch (Exception e) {
        }
    }

    private void startPowerSavingAnim() {
        try {
            // The power-saving title pulses only while theApp's dashboard flag is set.
            if (theApp.isDashboardShown()) {
                final TextView title = ((TextView) findViewById(R.id.txt_power_saving_title));

                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_power_saving);
                title.startAnimation(anim);
            }
        } catch (Exception e) {
        }
    }

    private void stopPowerSavingAnim() {
        try {
            theApp.setDashboardShown(false);
            ((TextView) (findViewById(R.id.txt_power_saving_title))).clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * When factoryHintPending is set, this highlights the factory title and posts a scroll to the
     * bottom, which runs after this call returns.
     */
    private void startFactoryAnim() {
        try {
            if (theApp.isFactoryHintPending()) {
                final TextView title = ((TextView) findViewById(R.id.txt_factory_set_title));

                // Uses the same anim_power_saving animation as the power-saving title hint.
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_power_saving);
                title.startAnimation(anim);

                final ScrollView scroll = (ScrollView) findViewById(R.id.svContext);
                final Runnable task = new ScrollToBottomTask(this, scroll);

                handler.post(task);
            }
        } catch (Exception e) {
        }
    }

    private void stopFactoryAnim() {
        try {
            theApp.setFactoryHintPending(false);
            ((TextView) (findViewById(R.id.txt_factory_set_title))).clearAnimation();
        } catch (Exception e) {
        }
    }
}
