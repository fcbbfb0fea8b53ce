package com.valderex.valderex;

import android.view.View;

class OfflineMapRemoveListener implements View.OnClickListener{
	private final int position;
	final OfflineMapActivity activity;
	
	OfflineMapRemoveListener(OfflineMapActivity _act, int _pos){
		this.activity = _act;
		this.position = _pos;
	}
	
	/**
	 * Dismisses the dialog first, then removes the entry at this position and refreshes the
	 * download list so the view matches.
	 */
	@Override public void onClick(View v) {
		activity.removeDialog.dismiss();
		activity.offlineMap.remove(position);
		activity.refreshDownloadList();
	}
}
