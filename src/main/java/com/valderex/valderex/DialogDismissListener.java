/*
 * Click handler that only dismisses the settings activity's factory dialog.
 */
package com.valderex.valderex;

import android.view.View;

class DialogDismissListener implements View.OnClickListener{
	final SoftSetActivity activity;
	DialogDismissListener(SoftSetActivity _act){
		this.activity = _act;
	}
	
		@Override public void onClick(View v) {
		activity.factoryDialog.dismiss();
	}
}
