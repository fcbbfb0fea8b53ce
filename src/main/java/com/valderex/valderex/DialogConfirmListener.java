/*
 * Closes the settings factory dialog, then shows the update dialog through UpdateManager for the
 * same activity.
 */
package com.valderex.valderex;

import android.view.View;

import com.valderex.update.UpdateManager;

class DialogConfirmListener implements View.OnClickListener{
	final SoftSetActivity activity;
	DialogConfirmListener(SoftSetActivity _act){
		this.activity = _act;
	}
	
	@Override public void onClick(View v) {
		activity.factoryDialog.dismiss();
        UpdateManager.showUpdateDialog(activity);
	}
}
