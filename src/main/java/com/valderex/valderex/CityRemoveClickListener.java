/*
 * Click handler for one offline-map city row: it stores the row's city ID on the adapter's
 * activity, then asks the activity to show the removal dialog for that city.
 */
package com.valderex.valderex;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class CityRemoveClickListener implements View.OnClickListener{
	final OfflineCityAdapter adapter;
	/**
	 * Bound to one row when built; only its cityID is read at click time.
	 */
	private final MKOLUpdateElement element;
	CityRemoveClickListener(OfflineCityAdapter _adp, MKOLUpdateElement _e){
		this.adapter = _adp;
		this.element = _e;
	}
	
	/**
	 * Sets currentCityId before showRemoveDialog, so the value is already in place when the dialog
	 * opens.
	 */
	@Override public void onClick(View v) {
		this.adapter.activity.currentCityId = this.element.cityID;
		this.adapter.activity.showRemoveDialog(element.cityID);
	}
}
