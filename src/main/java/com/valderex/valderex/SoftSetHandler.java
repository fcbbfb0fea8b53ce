/*
 * Turns numeric messages into settings-screen actions for the update check, the download and
 * settings refreshes. Update outcomes appear as toasts. A successful download chains on to
 * UpdateInstallThread, and 202001 chains through ConfigRearmThread back to message 0.
 */
package com.valderex.valderex;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.valderex.update.UpdateManager;

class SoftSetHandler extends Handler{
	final SoftSetActivity activity;
	
	SoftSetHandler(SoftSetActivity _act){
		super();
		this.activity = _act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Every message except 20003 hides the update progress first, so 20003 alone shows it and
		// the next message hides it again.
		if(msg.what != 20003){
			this.activity.showUpdateProgress(false);
		}
		switch(msg.what){
		case 1:
			this.activity.startUpdateDownload();
			break;
		case 20001:
			try{
				String strNoNetwork = activity.getString(R.string.txt_no_network_tips);
				activity.showToast(strNoNetwork);
			}catch(Exception ex){}
			break;
		case 20002:
			try{
				String strInvalid = activity.getString(R.string.invalid_result);
				activity.showToast(strInvalid);
			}catch(Exception ex){}
			break;
		case 20004:
			try{
				String strNoUpdate = activity.getString(R.string.no_update);
				activity.showToast(strNoUpdate);
			}catch(Exception ex){}
			break;
		case 20003:
			activity.showUpdateProgress(true);
			break;
		case 20005:
			activity.showFactoryDialog(R.string.soft_update_info);
			break;
		case 20006:
			// Progress ticks are handled by UpdateManager rather than by the activity.
			UpdateManager.updateProgress();
			break;
		case 20008:
			try{
				String strOk = activity.getString(R.string.download_ok);
				activity.showToast(strOk);
				// After the success toast, UpdateInstallThread posts message 1 to the activity's
				// handler 500 ms later.
				new UpdateInstallThread(this).start();
			}catch(Exception ex){}
			break;
		case 20009:
			try{
				String strCancel = activity.getString(R.string.download_cancel);
				activity.showToast(strCancel);
			}catch(Exception ex){}
			break;
		case 20010:
			try{
				String strFailed = activity.getString(R.string.download_failed);
				activity.showToast(strFailed);
			}catch(Exception ex){}
			break;
		case 201000:
			this.activity.refreshSettings(false);
			// In mode 8 with the horn flag set, the distance row stays hidden after a refresh.
			if(theApp.getMode() == 8 && theApp.isHornFlag()){
				activity.distanceLayout.setVisibility(View.GONE);
			}
			break;
		case 201001:
			try{
				String strDist = activity.getString(R.string.sensing_distance);
				StringBuilder sb = new StringBuilder();
				sb.append("<");
				sb.append(strDist);
				sb.append(": ");
				// Yields a log line such as <label: -55dBm> from the last distance; nothing is
				// shown on screen.
				sb.append(theApp.getLastDistance());
				sb.append("dBm>");
				Log.d(activity.tag, sb.toString());
			}catch(Exception ex){}
			if(theApp.getMode() == 8 && theApp.isHornFlag()){
				activity.distanceLayout.setVisibility(View.GONE);
			}
			break;
		case 202001:
			try{
				// ConfigRearmThread posts message 0 one second later. Message 0 sets
				// configPending.
				new ConfigRearmThread(this).start();
			}catch(Exception ex){}
			break;
		case 2:
			// Message 2 refreshes with true, whereas 201000 passes false.
			this.activity.refreshSettings(true);
			break;
		case 0:
			this.activity.configPending = true;
			break;
		default:
			break;
		}
	}
}
