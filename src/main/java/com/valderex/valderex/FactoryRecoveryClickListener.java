/*
 * Click handler that closes its dialog, then asks BtSetActivity to show another dialog with the
 * factory recovery prompt text.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

class FactoryRecoveryClickListener implements View.OnClickListener {
	final BtSetActivity activity;
	private final Dialog dialog;

	FactoryRecoveryClickListener(BtSetActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.showConnectFailedDialog(R.string.will_to_recovery_factory_set);
	}
}
