/*
 * Runs on the handler's looper and applies connection events, fault flags and telemetry to
 * DashboardActivity, with extra data in arg1/arg2, obj, or a "toast" bundle string. Connection
 * codes start or stop the heartbeat and the SPP reader and launch helper threads; link loss
 * (12216) also zeroes the speed and starts the exit thread. Fault codes from 300100 to 308000
 * select icons, the matching codes from 310100 to 318000 deselect them, and 300000 deselects all.
 * Codes 400001 to 400003 update voltage, speed and gear, and mileage. The whole switch is inside
 * one try block, so any exception silently ends handling of that message.
 */
package com.valderex.valderex;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.alnora.bluetooth.BluetoothHelper;

class DashboardHandler extends Handler {
	DashboardHandler(DashboardActivity activity) {
	    this.activity = activity;
    }

	final DashboardActivity activity;

	@Override
    public void handleMessage(Message msg) {
        try {
            int value = 0;
            switch (msg.what) {
	            case 0:
                    this.activity.exitDashboard(0);
                    break;
                case 1:
                    this.activity.notifyDevice();
                    break;
                case 2:
                    this.activity.showConnectProgress(false);
                    break;
                case 3:
                    this.activity.dismissConnectDialog();
                    break;
                case 4:
                // Codes 4 and 70000 both refresh the connection, and only while it is connected.
                case 70000:
                    try {
                        if (BluetoothHelper.isConnected()) {
	                        BluetoothHelper.getConnection().refresh();
                        }
                    } catch (Exception e) {
                    }
                    break;
	            case 5:
                    this.activity.exitDashboard(-1);
                    break;
	            case 6:
                    // Code 6 reads the voltage field that 400001 stored just before posting it, so
                    // the battery view uses the latest value.
                    this.activity.updateBattery(this.activity.voltage);
                    break;
                case 12211:
                    switch (msg.arg1) {
                        case 12202:
                            this.activity.showConnectProgress(true);
                            break;
                        case 12203:
	                        // On connect, the state is marked and saved and the heartbeat starts.
	                        // The SPP reader start and the stream feeding each have their own try
	                        // block, so either can fail without stopping the progress-hiding
	                        // thread.
	                        theApp.setHbConnected();
                            theApp.savePrefs();
	                        theApp.startHeartbeat(true);
                            try {
                                if (BluetoothHelper.isSppMode()) {
	                                theApp.startBtReader(this.activity);
                                }
                            } catch (Exception e) {}
                            try {
                                if (BluetoothHelper.isSppMode() && BluetoothHelper.getConnection() != null
                                        && BluetoothHelper.getConnection().getInputStream() != null){
	                                theApp.feedStream(BluetoothHelper.getConnection().getInputStream());
                                    Log.d(this.activity.logTag, "SetReadBtSppInputStream");
                                }
                            } catch (Exception e) {
                            }
                            try {
                                new DashboardHideProgressThread(this).start();
                            } catch (Exception e) {
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 12215:
	                // On connect failure the icons are reset, the heartbeat stops and the ack is
	                // reset; the toast shows only while the app is in the foreground.
	                this.activity.resetExceptionIcons();
	                theApp.startHeartbeat(false);
	                theApp.resetAck();
                    if (theApp.isAppForeground(this.activity)) {
                        Toast.makeText(
	                            this.activity.getApplicationContext(),
	                            msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    }
                    try {
                        new DashboardConnectFailedDismissThread(this).start();
                    } catch (Exception e) {
                    }
                    break;
	            case 12216:
		            this.activity.resetExceptionIcons();
		            theApp.setSearching(false);
		            theApp.startHeartbeat(false);
		            theApp.resetAck();
		            // Link loss sets the shared static speed to zero and pushes it to whichever
		            // gauge views exist, so neither keeps showing the last speed.
		            DashboardActivity.currentSpeed = 0;
	                // 这里添加实时速度
	                if (this.activity.dashboardView != null) {
		                this.activity.dashboardView.setCurSpeed(DashboardActivity.currentSpeed);
                    }
                    // 这里添加实时速度
	                if (this.activity.surfaceDashboardView != null) {
		                this.activity.surfaceDashboardView.setCurSpeed(DashboardActivity.currentSpeed);
                    }
                    if (theApp.isAppForeground(this.activity)) {
                        Toast.makeText(
	                            this.activity.getApplicationContext(),
	                            msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    }

                    try {
                        if (BluetoothHelper.isSppMode()) {
	                        // In SPP mode the reader is stopped; the dismiss thread and then the
	                        // exit thread start even if stopping the reader throws.
	                        theApp.stopBtReader();
                        }
                    } catch (Exception e) {}
                    try {
                        new DashboardLinkLostDismissThread(this).start();
                    } catch (Exception e) {
                    }
                    try {
                        new DashboardExitThread(this).start();
                    } catch (Exception e) {
                    }
                    break;
                case 12218:
	                BluetoothHelper.disconnect();
	                break;
                case 12219:
	                BluetoothHelper.reconnect();
	                break;
                case 60000:
	                try {
	                    // arg1 is passed to theApp.vibrate unchanged.
	                    value = msg.arg1;
		                theApp.vibrate(this.activity, value);
                    } catch (Exception e) {}
                    break;
                case 80000:
                    try {
                        // The toast text comes from msg.obj; a non-String obj throws
                        // ClassCastException, which is caught here.
                        String toastString = (String) msg.obj;
                        Toast.makeText(this.activity.getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {}
                    break;
                case 300000:
                    // Clears every fault and cruise icon at once, for example before a fresh set
                    // of fault codes is applied.
                    this.activity.brakeExceptionIcon.setSelected(false);
                    this.activity.engineExceptionIcon.setSelected(false);
                    this.activity.zhuangbaExceptionIcon.setSelected(false);
                    this.activity.controllerExceptionIcon.setSelected(false);
                    this.activity.batteryExceptionIcon.setSelected(false);
                    this.activity.stallCruIcon.setSelected(false);
                    break;
	            case 300100:
	                this.activity.batteryExceptionIcon.setSelected(true);
                    // In mode 0x13 the battery icon is deselected right after being selected, so
                    // code 300100 leaves it off in that mode.
                    if(theApp.getMode() == 0x13){
	                    this.activity.batteryExceptionIcon.setSelected(false);
                    }
                    break;
                case 300101:
                    theApp.playQianya();
                    break;
                case 300200:
                    this.activity.zhuangbaExceptionIcon.setSelected(true);
                    break;
                case 300400:
                    // The controller and brake icons light only when not in vehicle mode, but
                    // their clear codes 310400 and 311000 apply in every mode.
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
                case 308000:
                    this.activity.stallCruIcon.setSelected(true);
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
	            case 318000:
                    this.activity.stallCruIcon.setSelected(false);
                    break;
	            case 400001:
                    try {
		                // The voltage arrives in tenths; for example 724 becomes 72.4 and is shown
		                // as "72.4V". Code 6 is then posted 20 ms later to redraw the battery.
		                this.activity.voltage = msg.arg1 / 10.0f;
		                String Vstring = String.format("%.1fV", this.activity.voltage);
		                this.activity.voltageText.setText(Vstring);
                        this.activity.handler.sendEmptyMessageDelayed(6, 20L);
                    } catch (Exception e) {}
                    break;
                case 400002:
                    try {
                        int status = msg.arg1;
                        // The switch on the constant 10 never reaches case 1, so status stays
                        // equal to arg1.
                        switch (10) {
                        case 1:
                            if (msg.arg1 == 2) {
                                status = 1;
                            }
                            if (msg.arg1 == 1) {
                                status = 2;
                            }
                            break;
                        default:
                            break;
                        }
	                    // arg2 carries the speed, which is stored in the static currentSpeed and
	                    // passed to both gauge views if present.
	                    DashboardActivity.currentSpeed = msg.arg2;
	                    Log.d(this.activity.logTag, "Speed: " + DashboardActivity.currentSpeed);
	                    if (this.activity.dashboardView != null) {
		                    this.activity.dashboardView.setCurSpeed(DashboardActivity.currentSpeed);
                        }
                        // 这里添加实时速度
	                    if (this.activity.surfaceDashboardView != null) {
		                    this.activity.surfaceDashboardView.setCurSpeed(DashboardActivity.currentSpeed);
                        }
	                    // All four gear icons are cleared and then at most one is selected: status
	                    // 1, 2 or 3 picks that gear, any value of 4 or more picks the fourth, and
	                    // 0 or a negative value selects none.
	                    this.activity.stallFirstIcon.setSelected(false);
	                    this.activity.stallSecondIcon.setSelected(false);
	                    this.activity.stallThirdIcon.setSelected(false);
	                    this.activity.stallFourthIcon.setSelected(false);
                        if (status == 1) {
	                        this.activity.stallFirstIcon.setSelected(true);
                        }
                        if (status == 2) {
	                        this.activity.stallSecondIcon.setSelected(true);
                        }
                        if (status == 3) {
	                        this.activity.stallThirdIcon.setSelected(true);
                        }
                        if (status >= 4) {
	                        this.activity.stallFourthIcon.setSelected(true);
                        }
                    } catch (Exception e) {}
                    break;
                case 400003:
                    try {
	                    // Mileage comes from theApp and is shown with one decimal and a "KM"
	                    // suffix.
	                    String miString = String.format("%.1fKM", theApp.getMileage());
	                    this.activity.mileageText.setText(miString);
                    } catch (Exception e) {}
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

        } catch (Exception e) {
        }
    }
}
