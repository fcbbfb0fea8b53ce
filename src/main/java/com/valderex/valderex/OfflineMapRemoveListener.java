package com.valderex.valderex;

import android.view.View;

class OfflineMapRemoveListener implements View.OnClickListener{
	private final int cityId;
	final OfflineMapActivity activity;
	
	OfflineMapRemoveListener(OfflineMapActivity _act, int _cityId){
		this.activity = _act;
		this.cityId = _cityId;
	}
	
	/**
	 * Dismisses the dialog first, then removes this city's offline map and refreshes the
	 * download list so the view matches.
	 */
	@Override public void onClick(View v) {
		activity.removeDialog.dismiss();
		activity.offlineMap.remove(cityId);
		activity.refreshDownloadList();
	}
}
