/*
 * Holds the city name, update status and remove button views of one offline-map row, so
 * OfflineCityAdapter can rebind a recycled row without looking the views up again.
 */
package com.valderex.valderex;

import android.widget.Button;
import android.widget.TextView;

public class CityViewHolder {
	final OfflineCityAdapter adapter;
	private TextView cityView = null;
	private TextView updateView = null;
	private Button removeButton = null;
	
	/**
	 * All three views start null, so the setters must run before the getters return usable views.
	 */
	public CityViewHolder(OfflineCityAdapter _adp){
		this.adapter = _adp;
		this.cityView = null;
		this.updateView = null;
		this.removeButton = null;
	}
	
	public TextView getCityView() {
		return cityView;
	}
	public Button getRemoveButton(){
		return removeButton;
	}
	public void setRemoveButton(Button _btn){
		this.removeButton = _btn;
	}
	public void setCityView(TextView cityView) {
		this.cityView = cityView;
	}
	public TextView getUpdateView() {
		return updateView;
	}
	public void setUpdateView(TextView updateView) {
		this.updateView = updateView;
	}
}
