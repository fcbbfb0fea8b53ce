package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

class BtConnectClickListener implements View.OnClickListener {
	final BtSetActivity activity;
	private final Dialog dialog;

	BtConnectClickListener(BtSetActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Closes this dialog before asking to confirm the connect prompt text.
		dialog.dismiss();
		activity.showConfirmDialog(R.string.bt_spp_want_to_connect);
	}
}
