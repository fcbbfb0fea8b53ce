/*
 * Bluetooth settings screen. It lists bonded devices whose names contain a fixed substring, runs
 * discovery, and connects to the scanned device with the strongest signal. The screen also shows
 * the password, exit, confirm, hint and connect-failed dialogs. Most state is package-private and
 * passed as `this` into listener, receiver, handler and thread classes, which share it with this
 * activity. onCreate builds the views and registers the discovery receiver, then starts a
 * delayed-discovery thread. onResume marks the screen active and routes the app's UI handler and
 * Bluetooth data listener here. exitActivity and onDestroy undo that setup.
 */
package com.valderex.valderex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.adapter.DeviceListAdapter;
import com.alnora.adapter.BtDeviceAdapter;
import com.alnora.base.BaseActivity;
import com.alnora.bluetooth.BluetoothHelper;
import com.alnora.bluetooth.BtDataListener;
import com.alnora.bluetooth.BtScanResult;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BtSetActivity extends BaseActivity implements View.OnClickListener, BtDataListener {
    /**
     * Request code passed by startCancelPairedAnim and matched in onActivityResult.
     */
    private static final int BT_CANCEL_PAIRED_ANIM_RESULT = 5;

    /**
     * Log tag, taken from the runtime class name.
     */
    final String tag = getClass().getSimpleName();

    /**
     * True while this screen is open: set in onResume, cleared when it is left or destroyed.
     */
    private static boolean active = false;

    int pendingCount = 0;
    boolean isPairing = false;
    /**
     * Set true just before connectStrongestDevice asks the helper to connect.
     */
    boolean connecting = false;
    /**
     * Address of the device last chosen by connectStrongestDevice.
     */
    String connectAddress = "";

    private Window window = null;
    private View decorView = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private TextView titleView = null;

    /**
     * Package-private so other classes in this package can reach it; exitActivity sets it to null
     * on the way out.
     */
    View scanProgressLayout = null;
    private ListView pairedListView = null;
    ListView otherListView = null;
    private SlidingFinishLayout slidingLayout = null;

    /**
     * At most one of these two is kept: showExitDialog dismisses and clears pswDialog, and
     * showModifyPswDialog does the same to exitDialog.
     */
    Dialog pswDialog = null;
    Dialog exitDialog = null;
    /**
     * Created by showProgress(true). showProgress(false) and dismissProgress cancel it and reset
     * it to null, so a new one can be shown later.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Filled in initViews and stays null on devices without Bluetooth. Most uses check it, and the
     * rest run inside try blocks.
     */
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created only when at least one filtered bonded device exists; otherwise the paired list has
     * no adapter.
     */
    private DeviceListAdapter pairedAdapter = null;
    private DeviceListAdapter otherAdapter = null;
    BtDeviceAdapter listAdapter = null;
    List unusedList = new ArrayList();

    /**
     * Raw list of BtScanResult entries, cast back on each read in connectStrongestDevice.
     */
    List scanResults = new ArrayList();
    /**
     * Filtered bonded devices. initViews declares a local with the same name, so it writes this
     * field through `this.`.
     */
    List pairedDevices = new ArrayList();
    private List devices = new ArrayList();


    /**
     * Listener objects are built once per activity instance and receive `this` for access to the
     * shared fields.
     */
    private AdapterView.OnItemClickListener pairedItemClickListener = new DeviceItemClickListener(this);
    private AdapterView.OnItemClickListener otherItemClickListener = new BtDeviceItemClickListener(this);

    // Broadcast receiver
    final BroadcastReceiver discoveryReceiver = new BtDiscoveryReceiver(this);

    /**
     * Handler.
     */
    final Handler handler = new BtSetHandler(this);

    /**
     * 显示对话框
     *
     * @param message
     */
    @SuppressLint("InflateParams")
    void showExitDialog(int message) {
        try {
            // Dismisses any open password dialog first, so the exit dialog is not stacked on top
            // of it.
            if (pswDialog != null) {
                pswDialog.dismiss();
            }
            pswDialog = null;


            exitDialog = new Dialog(BtSetActivity.this, R.style.Translate_NoTitle);
            View exitDialogLayout = LayoutInflater.from(BtSetActivity.this).inflate(R.layout.layout_exit_dialog, null);
            TextView messageView = (TextView) exitDialogLayout.findViewById(R.id.connected_message);
            messageView.setText(message);
            Button cancelButton = (Button) exitDialogLayout.findViewById(R.id.cancel_btn);
            cancelButton.setText(R.string.exit);
            cancelButton.setOnClickListener(new BtDialogDismissListener(this));
            Button exitButton = (Button) exitDialogLayout.findViewById(R.id.exit_btn);
            exitButton.setOnClickListener(new DefaultPasswordClickListener(this));
            // Not cancelable: the back key and outside touches leave it open, so only its buttons
            // end it.
            exitDialog.setCancelable(false);
            exitDialog.setContentView(exitDialogLayout);
            exitDialog.show();

            // Window attributes are adjusted after show(). Width is 320dp minus 40px, e.g. density
            // 3.0 gives 960 − 40 = 920px, and the height wraps the content.
            WindowManager.LayoutParams dialogLayoutParams = exitDialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            exitDialog.getWindow().setGravity(Gravity.CENTER);
            dialogLayoutParams.width = (int) (320.0f * density) - 40;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            exitDialog.getWindow().setAttributes(dialogLayoutParams);
        } catch (Exception e) {

        }
    }

    /**
     * Exit activity.
     */
    void exitActivity(boolean canBack) {
        // Order matters: active is cleared and discovery cancelled before prefs are saved and the
        // command is sent, and finish() comes before the transition override.
        try {
            Log.d(tag, "Back");
            active = false;
            scanProgressLayout = null;

            // true takes the cancel-only branch; no discovery thread is started.
            setDiscoveryStopped(true);

            theApp.savePrefs();

            theApp.sendEmptyCmdC();

            finish();
            // canBack false finishes with no animation; true uses the exit slide animations.
            if (!canBack) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_bottom);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Whether the Bluetooth settings screen is open.
     */
    public static boolean isActive() {
        // Static, so other screens can check it without holding an instance.
        return active;
    }

    /**
     * Whether a paired device named like "tietawang" exists; also true when
     * there is no Bluetooth adapter.
     *
     * @return
     */
    public static boolean hasTietawangDevice() {
        // Starts true, so a device without a Bluetooth adapter reports true. A null or empty
        // bonded set, no matching name, or any exception reports false.
        boolean hasDevice = true;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                if (bondedDevices == null) {
                    hasDevice = false;
                } else if (bondedDevices.size() > 0) {
                    hasDevice = false;
                    // Loop through paired devices
                    for (BluetoothDevice device : bondedDevices) {
                        String deviceName = device.getName();
                        // Matching is case-insensitive and by substring, using the default locale
                        // for lowercasing. Devices with a null name are skipped.
                        if (deviceName != null && deviceName.toLowerCase().contains("tietawang")) {
                            hasDevice = true;
                            break;
                        }
                    }
                } else {
                    hasDevice = false;
                }
            }
        } catch (Exception e) {
            hasDevice = false;
        }
        return hasDevice;
    }

    /**
     * 显示对话框
     *
     * @param message
     */
    @SuppressLint("InflateParams")
    void showHintDialog(int message) {
        try {
            // Cancelable by default, unlike the exit and password dialogs. Both buttons' listeners
            // receive this dialog instance.
            final Dialog hintDialog = new Dialog(BtSetActivity.this, R.style.Translate_NoTitle);
            View hintDialogLayout = LayoutInflater.from(BtSetActivity.this).inflate(R.layout.layout_power_saving_hint_anim_dialog, null);
            TextView messageTextView = (TextView) hintDialogLayout.findViewById(R.id.txt_message);
            messageTextView.setText(message);
            Button cancelButton = (Button) hintDialogLayout.findViewById(R.id.btn_no);
            cancelButton.setOnClickListener(new DialogOkClickListener(this, hintDialog));
            Button okButton = (Button) hintDialogLayout.findViewById(R.id.btn_yes);
            okButton.setOnClickListener(new BtConnectClickListener(this, hintDialog));
            hintDialog.setContentView(hintDialogLayout);
            hintDialog.show();

            WindowManager.LayoutParams dialogLayoutParams = hintDialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            hintDialog.getWindow().setGravity(Gravity.CENTER);
            dialogLayoutParams.width = (int) (320.0f * density) - 40;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            hintDialog.getWindow().setAttributes(dialogLayoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * true only cancels discovery. false restarts it: it cancels a discovery already in progress,
     * starts a new one, and then starts a BtCancelDiscoveryThread even when the adapter is null.
     */
    void setDiscoveryStopped(boolean stopped) {
        try {
            if (stopped) {
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.cancelDiscovery();
                }
            } else {
                if (bluetoothAdapter != null) {
                    if (bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }

                    bluetoothAdapter.startDiscovery();
                }

                try {
                    new BtCancelDiscoveryThread(this).start();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    private void initViews() {
        try {
            // The background and title setup has its own try, so a failure there still lets the
            // lists, receiver and adapter be set up below.
            try {
                // Background
                window = getWindow();
                decorView = window.getDecorView();
                // Registers this window's decor view in the shared registry; onDestroy removes it
                // again.
                ScreenConfig.getRegistry().add(decorView);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                ScreenConfig.setScreenWidth(dm.widthPixels);
                ScreenConfig.setScreenHeight(dm.heightPixels);
                Bitmap mBackground = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
                // Picks index size−2, clamped at 0. With appended entries that is the view
                // registered just before this one, e.g. size 3 gives index 1 and size 1 gives 0.
                int numDraw = ScreenConfig.getRegistry().size();
                numDraw = numDraw - 2 < 0 ? 0 : numDraw - 2;
                numDraw = numDraw < ScreenConfig.getRegistry().size() ? numDraw : ScreenConfig.getRegistry().size();
                Canvas canvas = new Canvas(mBackground);
                ((View) ScreenConfig.getRegistry().get(numDraw)).draw(canvas);
                BitmapDrawable mBitmapDrawable = new BitmapDrawable(mBackground);
                mBitmapDrawable.setAlpha(150);
                getWindow().setBackgroundDrawable(mBitmapDrawable);

                // Title view
                titleView = (TextView) findViewById(R.id.title_content);
                titleView.setText(R.string.bt_set);
                leftButton = (Button) findViewById(R.id.left_btn);
                leftButton.setText(R.string.return_tv);
                leftButton.setOnClickListener(this);
                rightButton = (Button) findViewById(R.id.right_btn);
                rightButton.setVisibility(View.GONE);
                slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
                slidingLayout.setTouchView(slidingLayout);
                slidingLayout.setSlidingDirection(2);
                slidingLayout.setOnSlidingFinishListener(new BtSetCallback(this));
            } catch (Exception e) {

            }

            // Listviews
            scanProgressLayout = findViewById(R.id.scan_progress_layout);
            pairedListView = (ListView) findViewById(R.id.paired_devices_listview);
            pairedListView.setOnItemClickListener(pairedItemClickListener);
            // While a connection exists, the paired list is disabled, so its items cannot be
            // clicked.
            if (BluetoothHelper.isConnected()) {
                pairedListView.setEnabled(false);
            }
            otherListView = (ListView) findViewById(R.id.other_devices_listview);
            otherListView.setOnItemClickListener(otherItemClickListener);

            // Register for broadcasts when a device is discovered
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(discoveryReceiver, filter);

            // Register for broadcasts when discovery has finished
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(discoveryReceiver, filter);

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // No Bluetooth hardware: shows a toast and leaves at once. The receiver stays
            // registered until onDestroy.
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.bt_spp_not_available, Toast.LENGTH_LONG).show();
                exitActivity(true);
            } else {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if ((pairedDevices != null) && (pairedDevices.size() > 0)) {
                    // Loop through paired devices
                    for (BluetoothDevice device : pairedDevices) {
                        String deviceName = device.getName();
                        // Same case-insensitive substring test as hasTietawangDevice. Unnamed
                        // devices are excluded.
                        boolean hasSSID = deviceName != null && deviceName.toLowerCase().contains("tietawang");
                        if (hasSSID) {
                            this.pairedDevices.add(device);
                        }
                    }

                    if (this.pairedDevices.size() > 0) {
                        this.pairedAdapter = new DeviceListAdapter(this, this.pairedDevices);
                        this.pairedListView.setAdapter(this.pairedAdapter);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 显示对话框
     *
     * @param message
     */
    @SuppressLint("InflateParams")
    void showConfirmDialog(int message) {
        try {
            // Reuses the hint dialog's layout with different listeners: "no" dismisses, and "yes"
            // goes to the factory-recovery listener; both get this dialog.
            final Dialog resetDialog = new Dialog(BtSetActivity.this, R.style.Translate_NoTitle);
            View resetDialogLayout = LayoutInflater.from(BtSetActivity.this).inflate(R.layout.layout_power_saving_hint_anim_dialog, null);
            TextView messageTextView = (TextView) resetDialogLayout.findViewById(R.id.txt_message);
            messageTextView.setText(message);
            Button cancelButton = (Button) resetDialogLayout.findViewById(R.id.btn_no);
            cancelButton.setOnClickListener(new DismissClickListener(this, resetDialog));
            Button okButton = (Button) resetDialogLayout.findViewById(R.id.btn_yes);
            okButton.setOnClickListener(new FactoryRecoveryClickListener(this, resetDialog));
            resetDialog.setContentView(resetDialogLayout);
            resetDialog.show();

            WindowManager.LayoutParams dialogLayoutParams = resetDialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            resetDialog.getWindow().setGravity(Gravity.CENTER);
            dialogLayoutParams.width = (int) (320.0f * density) - 40;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            resetDialog.getWindow().setAttributes(dialogLayoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * 显示进度条
     */
    void showProgress(boolean show) {
        try {
            if (show) {
                // Shows a new dialog only if none is showing, so repeated calls do not stack
                // dialogs. It is indeterminate, untitled and cancelable.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(BtSetActivity.this, "", getString(R.string.please_wait_connect_bt), true, true);
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }

                // Send password command
                theApp.sendPasswordCmd();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Connect.
     */
    final void connectStrongestDevice() {
        try {
            // Does nothing while already connected, or when no scan result beats the threshold.
            if (!BluetoothHelper.isConnected()) {
                // Starting at -120 means results at or below -120 are never chosen.
                int maxRssi = -120;
                int count = scanResults.size();
                for (int i = 0; i < count; i++) {
                    int rssi = ((BtScanResult) scanResults.get(i)).getRssi();
                    if (rssi > maxRssi) {
                        maxRssi = rssi;
                    }
                }
                BluetoothDevice strongestDevice = null;
                // Second pass keeps the last entry equal to the maximum. E.g. RSSI values [-70,
                // -55, -55] give a maximum of -55, and the third device is chosen.
                for (int i = 0; i < count; i++) {
                    if (((BtScanResult) scanResults.get(i)).getRssi() == maxRssi) {
                        strongestDevice = ((BtScanResult) scanResults.get(i)).getDevice();
                        Log.d(tag, "MaxRssi: " + maxRssi);
                    }
                }
                if (strongestDevice != null) {
                    String name = strongestDevice.getName();
                    String address = strongestDevice.getAddress();
                    Log.d(tag, "Name: " + name);
                    Log.d(tag, "Addr: " + address);

                    connectAddress = address;

                    // Closing the old link has its own try, so a failure there does not stop the
                    // new connect attempt below.
                    try {
                        BluetoothHelper.getInstance().close();
                        BluetoothHelper.setAddress("");
                    } catch (Exception e) {
                    	
                    }  

                    try {
                        connecting = true;
                        // The device is fetched again from the adapter by address, rather than
                        // reusing the scanned device object.
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        if (BluetoothHelper.getInstance() != null) {
                            BluetoothHelper.getInstance().connect(device);
                        }
                        Log.d(tag, "connect");
                    } catch (Exception ex) {

                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 显示不能连接对话框
     *
     * @param message
     */
    @SuppressLint("InflateParams")
    void showConnectFailedDialog(int message) {
        try {
            // Has a single OK button, whose listener receives this dialog.
            final Dialog connectFailedDialog = new Dialog(BtSetActivity.this, R.style.Translate_NoTitle);
            View connectFailedDialogLayout = LayoutInflater.from(BtSetActivity.this).inflate(R.layout.layout_bt_connected_failed_to_factory_set_dialog, null);
            TextView messageTextView = (TextView) connectFailedDialogLayout.findViewById(R.id.txt_message);
            messageTextView.setText(message);
            Button okButton = (Button) connectFailedDialogLayout.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new FactoryResetClickListener(this, connectFailedDialog));
            connectFailedDialog.setContentView(connectFailedDialogLayout);
            connectFailedDialog.show();

            WindowManager.LayoutParams dialogLayoutParams = connectFailedDialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            connectFailedDialog.getWindow().setGravity(Gravity.CENTER);
            dialogLayoutParams.width = (int) (320.0f * density) - 40;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            connectFailedDialog.getWindow().setAttributes(dialogLayoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * 显示修改密码对话框
     *
     * @param defaultPassword
     */
    @SuppressLint("InflateParams")
    void showModifyPswDialog(boolean defaultPassword) {
        try {
            // Closes the exit dialog first, so only one of the two modal dialogs is on screen.
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            exitDialog = null;

            pswDialog = new Dialog(BtSetActivity.this, R.style.Translate_NoTitle);
            View modifyPswDialogLayout = LayoutInflater.from(BtSetActivity.this).inflate(R.layout.layout_modify_psw_dialog, null);
            Button modifyButton = (Button) modifyPswDialogLayout.findViewById(R.id.modify_btn);
            // The listener gets the whole dialog layout, to read its fields, plus the
            // defaultPassword flag.
            modifyButton.setOnClickListener(new PasswordConfirmListener(this, modifyPswDialogLayout, defaultPassword));
            Button exitButton = (Button) modifyPswDialogLayout.findViewById(R.id.exit_btn);
            exitButton.setOnClickListener(new CancelClickListener(this));
            // Not cancelable, so only the two buttons close it.
            pswDialog.setCancelable(false);
            pswDialog.setContentView(modifyPswDialogLayout);
            pswDialog.show();

            WindowManager.LayoutParams dialogLayoutParams = pswDialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            pswDialog.getWindow().setGravity(Gravity.CENTER);
            dialogLayoutParams.width = (int) (320.0f * density) - 40;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            pswDialog.getWindow().setAttributes(dialogLayoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * 启动断开连接动画
     */
    final void startCancelPairedAnim() {
        Intent intent = new Intent(BtSetActivity.this, BtCancelPairedAnimActivity.class);
        // The result comes back in onActivityResult under this request code; the zero transition
        // switches screens without animation.
        startActivityForResult(intent, BT_CANCEL_PAIRED_ANIM_RESULT);
        this.overridePendingTransition(0, 0);
    }

    /**
     * 关闭进度条
     */
    final void dismissProgress() {
        // Same teardown as showProgress(false), but without sending the password command.
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionLost() {
        try {
            if (BluetoothHelper.getInstance() != null) {
                // On a lost link, the shared helper's disconnect is called if an instance exists.
                BluetoothHelper.getInstance().disconnect();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataReceived(int bytesAvailable, byte[] bytes) {
        try {
            // Wraps the count and buffer in a runnable posted with runOnUiThread, so it runs on
            // the main thread whatever thread delivered the data.
            runOnUiThread(new BtSetByteCopyRunnable(this, bytesAvailable, bytes));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case BT_CANCEL_PAIRED_ANIM_RESULT:
                // Only RESULT_OK from the cancel-pairing animation closes this screen and calls
                // MainActivity.exitApplication(false). Other results and request codes just go on
                // to super.
                if (resultCode == RESULT_OK) {
                    try {
                        finish();
                        MainActivity.exitApplication(false);
                    } catch (Exception e) {
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View button) {
        try {
            // Only the title bar's left button is handled; it exits with the back animation.
            switch (button.getId()) {
                case R.id.left_btn:
                    exitActivity(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //显示界面
        try {
            // requestWindowFeature must precede setContentView, which initViews then depends on
            // for its findViewById calls.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_bt_set);
        } catch (Exception e) {
        }

        //初始化界面
        try {
            initViews();
        } catch (Exception e) {

        }

        //更改音频控制
        try {
            // Volume keys adjust the music stream while this screen is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }

        //发送延时消息的线程
        try {
            // Started last, after the adapter and receiver are set up in initViews.
            new BtStartDiscoveryThread(this).start();
        } catch (Exception e) {

        }
    }

    /**
     * 界面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared again here because onDestroy can run without exitActivity having been called.
        active = false;

        //移除背景
        try {
            ScreenConfig.getRegistry().remove(decorView);
        } catch (Exception e) {
        }

        //注销广播接收者，清除变量
        try {
            if (bluetoothAdapter != null) {
                // Discovery is cancelled before the receiver is unregistered. unregisterReceiver
                // throws if the receiver was never registered, and that is caught here.
                bluetoothAdapter.cancelDiscovery();
            }
            unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 捕获back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean result = true;
        // Back is consumed and routed through exitActivity, so prefs are saved and the command is
        // sent as with the left button. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                exitActivity(true);
                return result;
            } catch (Exception e) {

            }
        }
        result = super.onKeyDown(keyCode, msg);
        return result;
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        Log.d(tag, "onResume");
        // Set on each resume, so active becomes true again when the user returns to this screen.
        active = true;

        // Routes theApp's UI messages to this screen's handler and its Bluetooth data and loss
        // callbacks to this activity.
        theApp.setUiHandler(handler);
        theApp.setBtListener(this);
    }
}
