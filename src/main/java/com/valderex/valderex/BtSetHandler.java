/*
 * Runs on the handler's looper and maps integer what codes, posted by worker threads and
 * receivers, to BtSetActivity or theApp actions. In the scan flow, the end of discovery leads to
 * code 8 and then code 6. Code 8 cancels discovery, unregisters the receiver and schedules code 5
 * to hide progress. Code 6 schedules code 7, which connects to the strongest device, but only when
 * the activity is not already connecting. Code 12211 carries a connection state in arg1, while
 * 12215 (connect failure) and 12216 (link loss) carry a "toast" string in the message bundle.
 * Codes 500001 to 500004 drive the password dialog and the command sequence.
 */
package com.valderex.valderex;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.alnora.bluetooth.BluetoothHelper;

class BtSetHandler extends Handler {
	BtSetHandler(BtSetActivity activity) {
	    this.activity = activity;
    }

	final BtSetActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.exitActivity(true);
                break;
            case 1:
                this.activity.setDiscoveryStopped(false);
                break;
            case 2:
                this.activity.setDiscoveryStopped(true);
                break;
            case 3:
                this.activity.showProgress(false);
                break;
            case 4:
                this.activity.dismissProgress();
                break;
            case 5:
                if (this.activity.scanProgressLayout != null) {
                    this.activity.scanProgressLayout.setVisibility(View.GONE);
                }
                break;
            case 6:
                // The connecting flag stops a second connect from being scheduled while one is
                // already in progress.
                if (!this.activity.connecting) {
                    try {
                        new BtConnectMaxThread(this).start();
                    } catch (Exception e) {}
                }

                break;
            case 7:
                this.activity.connectStrongestDevice();
                break;
            case 8:
                try {
                    new BtGoneScanThread(this).start();
                } catch (Exception e1) {}
                // Discovery is cancelled before the receiver is unregistered. unregisterReceiver
                // throws IllegalArgumentException for a receiver that is not registered, and the
                // catch absorbs it.
                try {
                    if (this.activity.bluetoothAdapter != null) {
                        this.activity.bluetoothAdapter.cancelDiscovery();
                    }
                    this.activity.unregisterReceiver(this.activity.discoveryReceiver);
                } catch (Exception e2) {}

                break;
            case 9:
                theApp.sendCmdDf08();
                break;
            case 10:
                theApp.sendCmdDf16();
                break;
            case 11:
                theApp.sendEmptyCmdC();
                break;
            case 12:
                this.activity.showHintDialog(R.string.bt_spp_car_near);
                break;
            case 12211:
                // arg1 12202 shows the progress dialog, 12203 handles a finished connection, and
                // any other state is ignored.
                switch (msg.arg1) {
                    case 12202:
                        this.activity.showProgress(true);
                        break;
                    case 12203:
                        Log.d(this.activity.tag, "BtAddr: " + this.activity.connectAddress);
                        // The connected address is stored and saved before the SPP reader starts.
                        // The reader start and the stream feeding each sit in their own try block,
                        // so a failure in either still lets the progress-hiding thread start.
                        BluetoothHelper.setAddress(this.activity.connectAddress);
                        theApp.setHbConnected();
                        theApp.savePrefs();
                        try {
                            if (BluetoothHelper.isSppMode()) {
                                theApp.startBtReader(this.activity);
                            }
                        } catch (Exception e) {}
                        try {
                            if (BluetoothHelper.isSppMode() && BluetoothHelper.getConnection() != null
                                    && BluetoothHelper.getConnection().getInputStream() != null) {
                                theApp.feedStream(BluetoothHelper.getConnection().getInputStream());
                                Log.d(this.activity.tag, "SetReadBtSppInputStream");
                            }
                        } catch (Exception e) {}
                        try {
                            new BtHideProgressThread(this).start();
                        } catch (Exception e) {}
                        break;
                    default:
                        break;
                }
                break;
            case 12215:
                // On connect failure the toast shows only while the app is in the foreground, and
                // the car-near hint thread starts only if there are paired devices. The dismiss
                // thread starts in every case.
                theApp.resetAck();
                if (theApp.isAppForeground(this.activity)) {
                    Toast.makeText(
                            this.activity.getApplicationContext(),
                            msg.getData()
                               .getString("toast"), Toast.LENGTH_SHORT).show();
                    if (this.activity.pairedDevices.size() > 0) {
                        try {
                            new BtCarNearHintThread(this).start();
                        } catch (Exception e) {}
                    }
                }
                try {
                    new BtConnectFailedDismissThread(this).start();
                } catch (Exception e) {
                }
                break;
            case 12216:
                // On link loss, searching is cleared and, in SPP mode, the reader is stopped
                // before the dismiss thread starts.
                theApp.setSearching(false);
                theApp.resetAck();
                if (theApp.isAppForeground(this.activity)) {
                    Toast.makeText(
                            this.activity.getApplicationContext(),
                            msg.getData()
                               .getString("toast"), Toast.LENGTH_SHORT).show();
                }
                try {
                    if (BluetoothHelper.isSppMode()) {
                        theApp.stopBtReader();
                    }
                } catch (Exception e) {}
                try {
                    new BtLinkLostDismissThread(this).start();
                } catch (Exception e) {}
                break;
            case 500001:
                // In effect this skips the message whenever pswDialog is non-null and showing.
                if (this.activity.pswDialog != null && (this.activity.pswDialog == null || this.activity.pswDialog.isShowing())) {
                    break;
                }

                // The reset toast and modify dialog appear only while pendingCount is below 3 and
                // no exitDialog has been created.
                if (this.activity.pendingCount < 3 && this.activity.exitDialog == null) {
                    Toast.makeText(this.activity.getApplicationContext(), R.string.wrong_psw_reset, Toast.LENGTH_SHORT).show();
                    this.activity.showModifyPswDialog(true);
                }
                break;
            case 500002:
                this.activity.showModifyPswDialog(false);
                break;
            case 500003:
                try {
                    // Starts the timed sequence that sends commands 9, 10 and 11 and then exits
                    // through code 0.
                    new BtSequenceThread(this).start();
                } catch (Exception e) {}
                break;
            case 500004:
                theApp.sendEmptyCmdC();
                String successText = this.activity.getString(R.string.modify_psw_success);
                theApp.showToast(this.activity, successText, 16.0f, 1, 60, 60);
                this.activity.exitActivity(true);
                break;
            default:
                break;
        }
    }
}
