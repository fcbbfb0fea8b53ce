/*
 * Dialog button handler that sets UpdateManager's shared cancelled flag, then dismisses the
 * dialog.
 */
package com.valderex.update;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
				
		UpdateManager.cancelled = true;
		dialog.dismiss();
	}
}
