/*
 * Click handler that closes the offline-map activity's remove dialog without removing anything.
 */
package com.valderex.valderex;

import android.view.View;

class OfflineMapDismissListener implements View.OnClickListener{
	final OfflineMapActivity activity;
	
	OfflineMapDismissListener(OfflineMapActivity _act){
		this.activity = _act;
	}
	
	@Override public void onClick(View v) {
		this.activity.removeDialog.dismiss();
	}
}
