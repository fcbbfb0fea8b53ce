/*
 * Click handler that only dismisses the settings activity's exit dialog, leaving settings
 * unchanged.
 */
package com.valderex.valderex;

import android.view.View;

class SoftSetDismissListener implements View.OnClickListener{
	final SoftSetActivity activity;
	SoftSetDismissListener(SoftSetActivity _act){
		this.activity = _act;
	}
	
	@Override public void onClick(View v) {
		this.activity.exitDialog.dismiss();
	}
}
