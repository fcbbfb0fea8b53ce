/*
 * Click handler that closes the Dialog passed at construction and does nothing else.
 */
package com.valderex.valderex;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final BtSetActivity activity;
	private final Dialog dialog;

	DismissClickListener(BtSetActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
