/*
 * Central message dispatcher for MainActivity: each message's what code selects a UI update, a
 * Bluetooth helper action, a call on theApp, or a change to the static alarm, alert and notice
 * flags kept on MainActivity. Code 12211 carries a second code in arg1, and other cases read arg1,
 * arg2, obj or the "toast" string from the message data. Charging codes queue delayed messages 40,
 * 41 and 42 back through the activity's uiHandler, and several cases start helper threads that are
 * given this handler. The whole switch sits in one try, so any exception silently ends the
 * handling of that message.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alnora.bluetooth.BluetoothHelper;

class MainActivityMessageHandler extends Handler {

    /**
     * Activity whose views, fields and methods the cases act on; set once in the constructor.
     */
    final MainActivity activity;

    MainActivityMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // One outer try covers the whole switch: an exception anywhere, for example a null icon
        // field in the 300000 reset, abandons the rest of that case and nothing is reported.
        try {
            switch (msg.what) {
                case 0:
                    this.activity.handleStart();
                    break;

                case 1:
                    // The wake lock is taken only while the screen is off; with the screen on,
                    // message 1 does nothing.
                    if (!this.activity.isScreenOn()) {
                        this.activity.acquireWakeLock(false);
                    }
                    break;

                case 2:
                    this.activity.notifyBattery10();
                    break;

                case 3:
                    this.activity.notifyBattery20();
                    break;

                case 4:
                    this.activity.initDashboard();
                    break;

                case 5:
                    // The speed is handed to DashboardActivity through its static setSpeed before
                    // the activity is started, so the value is already in place when it is
                    // created; request code 2 routes its result back to MainActivity, and the zero
                    // animations make the switch immediate.
                    try {
                        DashboardActivity.setSpeed(this.activity.currentSpeed);

                        Intent dashboardIntent = new Intent(this.activity,
                                DashboardActivity.class);
                        this.activity.startActivityForResult(dashboardIntent, 2);
                        this.activity.overridePendingTransition(0, 0);
                    } catch (Exception ignored) {
                    }
                    break;

                // Codes 6 and 70000 share one path: the helper is restarted only if it reports
                // running, and an exception from either call is swallowed here.
                case 6:
                case 70000:
                    try {
                        if (BluetoothHelper.isRunning()) {
                            BluetoothHelper.getInstance().restart();
                        }
                    } catch (Exception ignore) {
                    }
                    break;

                case 7:
                    this.activity.showConnecting(false);
                    break;

                case 8:
                    this.activity.enableBluetooth();
                    break;

                case 9:
                    this.activity.disableBluetooth();
                    break;

                case 10:
                    this.activity.dismissConnectingDialog();
                    break;

                case 18:
                    theApp.sendCmdDf08();
                    break;

                case 19:
                    theApp.sendCmdDf16();
                    break;

                case 20:
                    theApp.sendEmptyCmdC();
                    break;

                case 30:
                    this.activity.vibrateIfConnected();
                    break;

                case 32:
                    this.activity.tryStartProtect();
                    break;

                case 33:
                    this.activity.tryUnprotect();
                    break;

                case 34:
                    this.activity.tryOneKeyStart();
                    break;

                case 38:
                    this.activity.showPowerSavingDialog();
                    break;

                case 39:
                    this.activity.showMessageDialog(R.string.bt_spp_car_near);
                    break;

                // Reached after the 14-second delay queued by 410001. Both charger buttons are
                // enabled whatever follows; the notification and the ChargerActivity launch happen
                // at most once until 410002 clears chargingNoticeShown.
                case 40:
                    try {
                        if (this.activity.chargerButton != null) {
                            this.activity.chargerButton.setEnabled(true);
                        }
                        if (this.activity.fcChargerButton != null) {
                            this.activity.fcChargerButton.setEnabled(true);
                        }

                        // isCharging is read at delivery time, so if charging stops during the 14
                        // s delay nothing is shown and chargingNoticeShown stays false, letting a
                        // later 40 try again.
                        if (!MainActivity.chargingNoticeShown && theApp.isCharging()) {
                            MainActivity.chargingNoticeShown = true;

                            this.activity.showNotification(R.drawable.notify_app,
                                    R.string.charger_bat_charging, false);

                            // ChargerActivity is started only when it is not already active, so
                            // repeated notices do not open it a second time.
                            if (!ChargerActivity.isActive()) {
                                Intent updateIntent = new Intent(this.activity,
                                        ChargerActivity.class);
                                this.activity.startActivity(updateIntent);
                                this.activity.overridePendingTransition(R.anim.anim_enter_bottom,
                                        R.anim.back_enter);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    break;

                case 41:
                    try {
                        // Same once-per-session rule as message 40, with chargerFailureNoticeShown.
                        if (!MainActivity.chargerFailureNoticeShown && theApp.isCharging()) {
                            MainActivity.chargerFailureNoticeShown = true;

                            // Unlike messages 40 and 42, this notification passes true as its last
                            // argument.
                            this.activity.showNotification(R.drawable.notify_app,
                                    R.string.charger_bat_charger_failure, true);

                            if (!ChargerActivity.isActive()) {
                                Intent updateIntent = new Intent(this.activity,
                                        ChargerActivity.class);
                                this.activity.startActivity(updateIntent);
                                this.activity.overridePendingTransition(R.anim.anim_enter_bottom,
                                        R.anim.back_enter);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    break;

                case 42:
                    try {
                        // Same once-per-session rule as message 40, with batteryFullNoticeShown.
                        if (!MainActivity.batteryFullNoticeShown && theApp.isCharging()) {
                            MainActivity.batteryFullNoticeShown = true;

                            this.activity.showNotification(R.drawable.notify_app,
                                    R.string.charger_bat_capacity_has_been_full, false);

                            if (!ChargerActivity.isActive()) {
                                Intent updateIntent = new Intent(this.activity,
                                        ChargerActivity.class);
                                this.activity.startActivity(updateIntent);
                                this.activity.overridePendingTransition(R.anim.anim_enter_bottom,
                                        R.anim.back_enter);
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    break;

                // Message 12211 is dispatched a second time on arg1; only 12202 and 12203 act, and
                // any other arg1 is ignored.
                case 12211:

                    switch (msg.arg1) {
                        case 12202:
                            // The connecting indicator is shown only while lockedAlarm is clear;
                            // 12215 sets lockedAlarm, and 12203 clears it only when it dismisses a
                            // power-saving dialog.
                            if (!MainActivity.lockedAlarm) {
                                this.activity.showConnecting(true);
                            }
                            break;

                        case 12203:
                            // Bluetooth connected
                            this.activity.setMainButtonsEnabled(true);
                            // Order on connect: the connected state is recorded and saved, the
                            // heartbeat is started, then the controls are enabled for theApp's
                            // current mode and the disconnect notification is removed.
                            theApp.setHbConnected();
                            theApp.savePrefs();
                            theApp.startHeartbeat(true);
                            this.activity.setControlsEnabled(theApp.getCurMode());
                            this.activity.removeNotification(R.string.notify_bt_disconnect);
                            this.activity.btConnectIcon
                                    .setBackgroundResource(R.drawable.bt_connected);

                            // Nulling the field after dismiss keeps this check from dismissing the
                            // same dialog twice on a later 12203; lockedAlarm is cleared only
                            // inside this branch, so with no dialog open it keeps its value.
                            if (this.activity.powerSavingDialog != null) {
                                this.activity.powerSavingDialog.dismiss();
                                this.activity.powerSavingDialog = null;
                                MainActivity.lockedAlarm = false;
                            }

                            // The connected notification is posted only when guideShown is clear
                            // and the main screen is not on top; guideShown is then reset
                            // unconditionally, so it suppresses at most one connect notice.
                            if (!MainActivity.guideShown && !theApp.isMainActivityTop()) {
                                this.activity.notifyUser(R.drawable.notify_bt_connected,
                                        R.string.notify_bt_connected);
                            }
                            MainActivity.guideShown = false;

                            // In SPP mode the reader is started first and the helper's input
                            // stream is then fed to theApp; each step has its own try, so a
                            // failure in one still lets the other and the thread below run.
                            try {
                                if (BluetoothHelper.isSppMode()) {
                                    theApp.startBtReader(this.activity);
                                }
                            } catch (Exception ignore) {
                            }

                            try {
                                if (BluetoothHelper.isSppMode() && BluetoothHelper.getInstance() != null
                                        && BluetoothHelper.getInstance().getInputStream() != null) {
                                    theApp.feedStream(BluetoothHelper.getInstance().getInputStream());
                                    Log.d(this.activity.logTag, "SetReadBtSppInputStream");
                                }
                            } catch (Exception ignore) {
                            }

                            try {
                                new HideConnectingThread(this).start();
                            } catch (Exception ignore) {
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // Teardown shared with 12216 (refresh buttons, stop heartbeat, reset
                // acknowledgement state, drop the connected notification), but without clearing
                // pairing, searching, alarm flags or speed, which only 12216 does.
                case 12215:
                    this.activity.refreshButtons();
                    theApp.startHeartbeat(false);
                    theApp.resetAck();
                    this.activity.removeNotification(R.string.notify_bt_connected);

                    // The toast and the hint thread run only when the app is in the foreground,
                    // connectRequested is set and BtSetActivity is active; connectRequested is
                    // consumed so this fires once per request, and setting lockedAlarm keeps 12202
                    // from showing the connecting indicator afterwards.
                    if (theApp.isAppForeground(this.activity) && MainActivity.connectRequested
                            && BtSetActivity.isActive()) {
                        MainActivity.connectRequested = false;
                        MainActivity.lockedAlarm = true;

                        Toast.makeText(
                                this.activity.getApplicationContext(),
                                msg.getData().getString("toast"),
                                Toast.LENGTH_SHORT).show();

                        try {
                            new CarNearHintThread(this).start();
                        } catch (Exception ignore) {
                        }
                    }

                    try {
                        // Stopping the flag first and then interrupting wakes a sleeping message
                        // loop so it can see that it must end. The reference is then dropped.
                        if (this.activity.randomMessageThread != null) {
                            this.activity.randomMessageThread.setRunning(false);
                        }
                        if (this.activity.randomMessageThread != null) {
                            this.activity.randomMessageThread.interrupt();
                        }
                        this.activity.randomMessageThread = null;
                    } catch (Exception ignore) {
                    }

                    // Each step from here has its own try, so a failing helper restart still lets
                    // ConnectFailedBtEnableThread start; the restart itself happens only while the
                    // helper reports running.
                    try {
                        if (BluetoothHelper.isRunning()) {
                            BluetoothHelper.getInstance().restart();
                        }
                    } catch (Exception ignore) {
                    }

                    try {
                        new ConnectFailedBtEnableThread(this).start();
                    } catch (Exception ignore) {
                    }
                    break;

                // Full reset: beyond the 12215 teardown it resets alarm flags, clears pairing and
                // searching, sets currentSpeed to 0 and pushes 0 to whichever dashboard views
                // exist, so a later message 5 opens the dashboard at speed 0.
                case 12216:
                    this.activity.refreshButtons();
                    this.activity.resetAlarmFlags();
                    theApp.setPaired(false);
                    theApp.startHeartbeat(false);
                    theApp.setSearching(false);
                    theApp.resetAck();
                    this.activity.removeNotification(R.string.notify_bt_connected);
                    this.activity.currentSpeed = 0;

                    if (this.activity.dashboardView != null) {
                        this.activity.dashboardView.setCurSpeed(this.activity.currentSpeed);
                    }

                    if (this.activity.surfaceDashboardView != null) {
                        this.activity.surfaceDashboardView
                                .setCurSpeed(this.activity.currentSpeed);
                    }

                    // The reader is stopped only in SPP mode, matching the SPP-only start in
                    // 12203.
                    try {
                        if (BluetoothHelper.isSppMode()) {
                            theApp.stopBtReader();
                        }
                    } catch (Exception ignore) {
                    }

                    // The toast text comes from the "toast" entry of the message data and is shown
                    // only while the app is in the foreground; the disconnect notification below
                    // is posted either way.
                    if (theApp.isAppForeground(this.activity)) {
                        Toast.makeText(
                                this.activity.getApplicationContext(),
                                msg.getData().getString("toast"),
                                Toast.LENGTH_SHORT).show();
                    }

                    this.activity.notifyUser(R.drawable.notify_bt_disconnect,
                            R.string.notify_bt_disconnect);

                    // Same stop-flag-then-interrupt sequence as in 12215, leaving
                    // randomMessageThread null.
                    try {
                        if (this.activity.randomMessageThread != null) {
                            this.activity.randomMessageThread.setRunning(false);
                        }
                        if (this.activity.randomMessageThread != null) {
                            this.activity.randomMessageThread.interrupt();
                        }
                        this.activity.randomMessageThread = null;
                    } catch (Exception ignore) {
                    }

                    try {
                        if (BluetoothHelper.isRunning()) {
                            BluetoothHelper.getInstance().restart();
                        }
                    } catch (Exception ignore) {
                    }

                    try {
                        new LinkLostBtEnableThread(this).start();
                    } catch (Exception ignore) {
                    }
                    break;

                case 12218:
                    BluetoothHelper.open();
                    break;

                case 12219:
                    BluetoothHelper.close();
                    break;

                case 60000:
                    try {
                        // arg1 is passed unchanged to theApp.vibrate.
                        theApp.vibrate(this.activity, msg.arg1);
                    } catch (Exception ignore) {
                    }
                    break;

                case 80000:
                    try {
                        // msg.obj must hold a String; any other type throws ClassCastException,
                        // which is caught here, and no toast appears.
                        String message = (String) msg.obj;
                        Toast.makeText(this.activity.getApplicationContext(), message,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception ignore) {
                    }
                    break;

                case 200800:
                    // The inducing-mode button is disabled only when mode is 8 and the horn flag
                    // is set; no case in this handler enables it again.
                    if (theApp.getMode() == 8 && theApp.isHornFlag()) {
                        this.activity.inducingModeButton.setEnabled(false);
                    }
                    break;

                case 201001:
                    try {
                        // Only logs: for example, a last distance of -70 produces "<", the
                        // sensing_distance label, ": -70dBm>" under the activity's log tag.
                        String msg2 = "<" + this.activity.getString(R.string.sensing_distance)
                                + ": " + theApp.getLastDistance() + "dBm>";
                        Log.d(this.activity.logTag, msg2);
                    } catch (Exception ignore) {
                    }
                    break;

                // Resets the status panel: all eight enable-style icons are disabled and all six
                // select-style icons are cleared, and the protect, unprotect and mute buttons are
                // disabled too, but only in current mode 0.
                case 300000:
                    this.activity.shefangIcon.setEnabled(false);
                    this.activity.jiesuoIcon.setEnabled(false);
                    this.activity.onekeyStartIcon.setEnabled(false);
                    this.activity.fangqiangIcon.setEnabled(false);
                    this.activity.findCarIcon.setEnabled(false);
                    this.activity.jingyingIcon.setEnabled(false);
                    this.activity.zhendongAlarmIcon.setEnabled(false);
                    this.activity.lockAlarmIcon.setEnabled(false);
                    this.activity.brakeExceptionIcon.setSelected(false);
                    this.activity.engineExceptionIcon.setSelected(false);
                    this.activity.zhuangbaExceptionIcon.setSelected(false);
                    this.activity.controllerExceptionIcon.setSelected(false);
                    this.activity.batteryExceptionIcon.setSelected(false);
                    this.activity.cruIcon.setSelected(false);

                    if (theApp.getCurMode() == 0) {
                        this.activity.protectButton.setEnabled(false);
                        this.activity.unprotectButton.setEnabled(false);
                        this.activity.muteButton.setEnabled(false);
                    }
                    break;

                case 300001:
                    // Enabling the first status icon clears all warning and alert state, but only
                    // while alertClearOnProtect is set.
                    if (MainActivity.alertClearOnProtect) {
                        // All three clear-on flags are dropped together, so a later 300004 skips
                        // its own reset, and a later 300002 resets only if a red or yellow alert
                        // has been shown again in between.
                        MainActivity.alertClearOnProtect = false;
                        MainActivity.alertClearOnUnprotect = false;
                        MainActivity.alertClearOnMute = false;
                        MainActivity.redAlertShown = false;
                        MainActivity.yellowAlertShown = false;
                        MainActivity.exceptionLevel = 0;
                    }

                    this.activity.shefangIcon.setEnabled(true);
                    break;

                case 300002:
                    // An open red or yellow alert forces the reset below, even when
                    // alertClearOnUnprotect was false.
                    if (MainActivity.redAlertShown || MainActivity.yellowAlertShown) {
                        MainActivity.alertClearOnUnprotect = true;
                    }

                    // Example: with alertClearOnUnprotect false and redAlertShown true, the first
                    // check sets the flag, then this block clears both alert flags and
                    // exceptionLevel and leaves the flag false again.
                    if (MainActivity.alertClearOnUnprotect) {
                        MainActivity.alertClearOnUnprotect = false;
                        MainActivity.redAlertShown = false;
                        MainActivity.yellowAlertShown = false;
                        MainActivity.exceptionLevel = 0;
                    }

                    this.activity.jiesuoIcon.setEnabled(true);
                    break;

                case 300004:
                    // Unlike 300002, an open red or yellow alert does not force this reset; only
                    // alertClearOnMute does, and the reset consumes it.
                    if (MainActivity.alertClearOnMute) {
                        MainActivity.alertClearOnMute = false;

                        MainActivity.redAlertShown = false;
                        MainActivity.yellowAlertShown = false;
                        MainActivity.exceptionLevel = 0;
                    }

                    this.activity.jingyingIcon.setEnabled(true);
                    break;

                case 300008:
                    this.activity.findCarIcon.setEnabled(true);
                    break;

                case 300010:
                    this.activity.onekeyStartIcon.setEnabled(true);
                    break;

                case 300020:
                    this.activity.fangqiangIcon.setEnabled(true);
                    break;

                case 300040:
                    this.activity.zhendongAlarmIcon.setEnabled(true);

                    // The car_vira_exception dialog opens only when yellowAlertShown is false and
                    // exceptionLevel is not 2; 300080 mirrors this with redAlertShown and
                    // exceptionLevel 1, so each dialog is blocked by the other's flag and level.
                    // For example, exceptionLevel 2 blocks this dialog but not the one in 300080.
                    if (!MainActivity.yellowAlertShown && MainActivity.exceptionLevel != 2) {
                        MainActivity.redAlertShown = false;
                        this.activity.showCarExceptionDialog(R.string.car_vira_exception, true);
                    }

                    // The five *Alarmed flags record the last notice kind: every branch that
                    // touches them sets its own flag and clears the other four, so the same kind
                    // notifies only once until a different kind takes over. 300040, 300080 and
                    // 302040 all use controllerAlarmed, so they share one car-alarm notice.
                    if (!MainActivity.controllerAlarmed) {
                        MainActivity.brakeAlarmed = false;
                        MainActivity.engineAlarmed = false;
                        MainActivity.zhuangbaAlarmed = false;
                        MainActivity.controllerAlarmed = true;
                        MainActivity.batteryAlarmed = false;

                        this.activity.notifyUser(R.drawable.notify_car_alarm,
                                R.string.notify_car_alarm);
                    }
                    break;

                case 300080:
                    if (!MainActivity.redAlertShown && MainActivity.exceptionLevel != 1) {
                        MainActivity.yellowAlertShown = false;
                        this.activity.showCarExceptionDialog(R.string.car_lock_exception, false);
                    }

                    if (!MainActivity.controllerAlarmed) {
                        MainActivity.brakeAlarmed = false;
                        MainActivity.engineAlarmed = false;
                        MainActivity.zhuangbaAlarmed = false;
                        MainActivity.controllerAlarmed = true;
                        MainActivity.batteryAlarmed = false;

                        this.activity.notifyUser(R.drawable.notify_car_alarm,
                                R.string.notify_car_alarm);
                    }
                    break;

                // The battery icon is selected and then cleared again when mode is 19, so in that
                // mode it ends unselected.
                case 300100:
                    this.activity.batteryExceptionIcon.setSelected(true);
                    if (theApp.getMode() == 19) {
                        this.activity.batteryExceptionIcon.setSelected(false);
                    }

                    // batteryAlarmed is set even when the notification is suppressed because the
                    // main screen is on top or protection is off, so that notice is skipped until
                    // another kind takes over the flags.
                    if (!MainActivity.batteryAlarmed) {
                        MainActivity.brakeAlarmed = false;
                        MainActivity.engineAlarmed = false;
                        MainActivity.zhuangbaAlarmed = false;
                        MainActivity.controllerAlarmed = false;
                        MainActivity.batteryAlarmed = true;

                        if (!theApp.isMainActivityTop() && theApp.isProtectOn()) {
                            this.activity.notifyUser(R.drawable.notify_battery_low,
                                    R.string.notify_battery_low);
                        }
                    }
                    break;

                case 300101:
                    theApp.playQianya();
                    break;

                case 300200:
                    this.activity.zhuangbaExceptionIcon.setSelected(true);
                    break;

                case 300400:
                    // In vehicle mode the controller and brake exception icons are never selected
                    // by 300400 or 301000, while their clear codes 310400 and 311000 still act.
                    if (!theApp.isVehicleMode()) {
                        this.activity.controllerExceptionIcon.setSelected(true);
                    }
                    break;

                case 300800:
                    this.activity.engineExceptionIcon.setSelected(true);
                    break;

                case 301000:
                    if (!theApp.isVehicleMode()) {
                        this.activity.brakeExceptionIcon.setSelected(true);
                    }
                    break;

                case 302000:
                    // 302000 disables the controls only in current mode 1, while its counterpart
                    // 312000 calls setControlsEnabled(1) only in mode 0.
                    if (theApp.getCurMode() == 1) {
                        this.activity.setControlsEnabled(0);
                    }
                    break;

                case 302001:
                    // 302001 and 302002 each remove the other's notification before possibly
                    // posting their own, so a new protect or unprotect notice replaces the other
                    // instead of both showing.
                    this.activity.removeNotification(R.string.notify_unprotect);

                    if (!MainActivity.brakeAlarmed) {
                        MainActivity.brakeAlarmed = true;
                        MainActivity.engineAlarmed = false;
                        MainActivity.zhuangbaAlarmed = false;
                        MainActivity.controllerAlarmed = false;
                        MainActivity.batteryAlarmed = false;

                        if (!theApp.isMainActivityTop()) {
                            this.activity.notifyUser(R.drawable.notify_protect,
                                    R.string.notify_protect);
                        }
                    }
                    break;

                case 302002:
                    this.activity.removeNotification(R.string.notify_protect);

                    // The unprotect notice is also skipped while theApp reports its start alert as
                    // shown; engineAlarmed then stays unchanged, so a later 302002 can still
                    // notify.
                    if (!theApp.isStartAlertShown() && !MainActivity.engineAlarmed) {
                        MainActivity.brakeAlarmed = false;
                        MainActivity.engineAlarmed = true;
                        MainActivity.zhuangbaAlarmed = false;
                        MainActivity.controllerAlarmed = false;
                        MainActivity.batteryAlarmed = false;

                        if (!theApp.isMainActivityTop()) {
                            this.activity.notifyUser(R.drawable.notify_unprotect,
                                    R.string.notify_unprotect);
                        }
                    }
                    break;

                case 302010:
                    if (!MainActivity.zhuangbaAlarmed) {
                        MainActivity.brakeAlarmed = false;
                        MainActivity.engineAlarmed = false;
                        MainActivity.zhuangbaAlarmed = true;
                        MainActivity.controllerAlarmed = false;
                        MainActivity.batteryAlarmed = false;

                        if (!theApp.isMainActivityTop()) {
                            this.activity.notifyUser(R.drawable.notify_started,
                                    R.string.notify_started);
                        }
                    }
                    break;

                case 302040:
                    if (!MainActivity.controllerAlarmed) {
                        MainActivity.brakeAlarmed = false;
                        MainActivity.engineAlarmed = false;
                        MainActivity.zhuangbaAlarmed = false;
                        MainActivity.controllerAlarmed = true;
                        MainActivity.batteryAlarmed = false;

                        this.activity.notifyUser(R.drawable.notify_car_alarm,
                                R.string.notify_car_alarm);
                    }

                    // In current mode 0 this enables again the three buttons that 300000 disables
                    // in the same mode.
                    if (theApp.getCurMode() == 0) {
                        this.activity.protectButton.setEnabled(true);
                        this.activity.unprotectButton.setEnabled(true);
                        this.activity.muteButton.setEnabled(true);
                    }
                    break;

                case 304000:
                    // The alarm flags are reset here only when protection is off, and 314000
                    // resets them only when protection is on.
                    this.activity.lockAlarmIcon.setEnabled(true);

                    if (!theApp.isProtectOn()) {
                        this.activity.resetAlarmFlags();
                    }
                    break;

                case 308000:
                    this.activity.cruIcon.setSelected(true);
                    break;

                // Many single-icon codes come in pairs 10000 apart: 300001 enables shefangIcon and
                // 310001 disables it, and 300100 selects batteryExceptionIcon while 310100 clears
                // it.
                case 310001:
                    this.activity.shefangIcon.setEnabled(false);
                    break;

                case 310002:
                    this.activity.jiesuoIcon.setEnabled(false);
                    break;

                case 310004:
                    this.activity.jingyingIcon.setEnabled(false);
                    break;

                case 310008:
                    this.activity.findCarIcon.setEnabled(false);
                    break;

                case 310010:
                    this.activity.onekeyStartIcon.setEnabled(false);
                    break;

                case 310020:
                    this.activity.fangqiangIcon.setEnabled(false);
                    break;

                case 310040:
                    this.activity.zhendongAlarmIcon.setEnabled(false);
                    break;

                case 310100:
                    this.activity.batteryExceptionIcon.setSelected(false);
                    break;

                case 310200:
                    this.activity.zhuangbaExceptionIcon.setSelected(false);
                    break;

                case 310400:
                    this.activity.controllerExceptionIcon.setSelected(false);
                    break;

                case 310800:
                    this.activity.engineExceptionIcon.setSelected(false);
                    break;

                case 311000:
                    this.activity.brakeExceptionIcon.setSelected(false);
                    break;

                case 312000:
                    if (theApp.getCurMode() == 0) {
                        this.activity.setControlsEnabled(1);
                    }
                    break;

                case 314000:
                    this.activity.lockAlarmIcon.setEnabled(false);

                    if (theApp.isProtectOn()) {
                        this.activity.resetAlarmFlags();
                    }
                    break;

                case 318000:
                    this.activity.cruIcon.setSelected(false);
                    break;

                case 400001:
                    try {
                        // arg1 is divided by 10 as a float before the check: arg1 125 becomes
                        // 12.5f.
                        float batFloat = msg.arg1 / 10.0f;

                        this.activity.checkBatteryLevel(batFloat);
                    } catch (Exception ignore) {
                    }
                    break;

                case 400002:
                    try {
                        int gear = msg.arg1;
                        switch (10) {
                            case 1:
                                gear = (msg.arg1 == 2) ? 1 : gear;
                                gear = (msg.arg1 == 1) ? 2 : gear;
                                break;
                            default:
                                break;
                        }

                        // arg2 becomes currentSpeed and goes to each dashboard view that exists;
                        // message 5 later hands the same value to DashboardActivity.
                        this.activity.currentSpeed = msg.arg2;
                        if (this.activity.dashboardView != null) {
                            this.activity.dashboardView.setCurSpeed(this.activity.currentSpeed);
                        }
                        if (this.activity.surfaceDashboardView != null) {
                            this.activity.surfaceDashboardView.setCurSpeed(this.activity.currentSpeed);
                        }

                        // display stall level
                        this.activity.stallsFirstIcon.setSelected(false);
                        this.activity.stallsSecondIcon.setSelected(false);
                        this.activity.stallsThirdIcon.setSelected(false);
                        this.activity.stallsForthIcon.setSelected(false);

                        // gear reaches here equal to arg1; clearing all four icons first leaves
                        // exactly one selected for gear 1, 2, 3 or anything from 4 up (e.g. 6
                        // selects the fourth), and none for 0 or below.
                        if (gear == 1) {
                            this.activity.stallsFirstIcon.setSelected(true);
                        }

                        if (gear == 2) {
                            this.activity.stallsSecondIcon.setSelected(true);
                        }

                        if (gear == 3) {
                            this.activity.stallsThirdIcon.setSelected(true);
                        }

                        if (gear >= 4) {
                            this.activity.stallsForthIcon.setSelected(true);
                        }
                    } catch (Exception ignore) {
                    }
                    break;

                case 410001:
                    // Both charger buttons are enabled on every 410001, whether or not a notice is
                    // still pending.
                    if (this.activity.chargerButton != null) {
                        this.activity.chargerButton.setEnabled(true);
                    }
                    if (this.activity.fcChargerButton != null) {
                        this.activity.fcChargerButton.setEnabled(true);
                    }

                    if (!MainActivity.chargingNoticeShown) {
                        // Each 410001 queues its own message 40 after 14 s. The first delivery
                        // sets chargingNoticeShown, which turns any later ones into no-ops.
                        this.activity.uiHandler.sendEmptyMessageDelayed(40, 14000L);
                    }
                    break;

                case 410002:
                    // Clearing all three notice flags lets messages 40, 41 and 42 show their
                    // notices once more; the charger buttons stay disabled until 410001 or 40
                    // enables them.
                    MainActivity.chargingNoticeShown = false;
                    MainActivity.chargerFailureNoticeShown = false;
                    MainActivity.batteryFullNoticeShown = false;

                    if (this.activity.chargerButton != null) {
                        this.activity.chargerButton.setEnabled(false);
                    }
                    if (this.activity.fcChargerButton != null) {
                        this.activity.fcChargerButton.setEnabled(false);
                    }
                    break;

                case 410007:
                    // As with 410001, the delayed message is queued only while its notice flag is
                    // clear: 410007 queues 42 after 15 s and 420002 queues 41 after 16 s, and
                    // duplicates queued before delivery do nothing once the first sets the flag.
                    if (!MainActivity.batteryFullNoticeShown) {
                        this.activity.uiHandler.sendEmptyMessageDelayed(42, 15000L);
                    }
                    break;

                case 420002:
                    if (!MainActivity.chargerFailureNoticeShown) {
                        this.activity.uiHandler.sendEmptyMessageDelayed(41, 16000L);
                    }
                    break;

                case 500001:
                    theApp.setPasswordAndSend("118109");
                    Log.d(this.activity.logTag, "cfCmdPairPass - DEF_PAIR_PSW");
                    break;

                case 500002:
                    this.activity.showModifyPswDialog();
                    break;

                case 500003:
                    try {
                        new MessageSequenceThread(this).start();
                    } catch (Exception ignore) {
                    }
                    break;

                case 600003:
                    theApp.replayWarning();
                    break;

                case 600004:
                    theApp.replayCarAlarm();
                    break;

                default:
                    break;
            }
        } catch (Exception ignore) {
        }
    }

}
