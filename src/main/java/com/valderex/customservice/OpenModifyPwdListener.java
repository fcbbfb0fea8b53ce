/*
 * Opens the password change screen from the owning activity when its view is clicked.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.view.View;

class OpenModifyPwdListener implements View.OnClickListener {
	final CustomServiceActivity activity;

	OpenModifyPwdListener(CustomServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.context, ModifyPwdActivity.class);
		activity.startActivity(intent);
	}
}
