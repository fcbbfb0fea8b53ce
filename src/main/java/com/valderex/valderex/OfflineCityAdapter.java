/*
 * Feeds the activity's updateInfoList of offline cities to a ListView, one row per
 * MKOLUpdateElement with the city name, a status line and a remove button. Rows are recycled
 * through a CityViewHolder stored as the view's tag, so each row is inflated and looked up once.
 * Failures are swallowed, giving a count of 0, a null item or a partly filled row.
 */
package com.valderex.valderex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class OfflineCityAdapter extends BaseAdapter{
	final OfflineMapActivity activity;
	/**
	 * Stays null if LayoutInflater.from fails; getView's inflate then throws and a null view is
	 * returned.
	 */
	private LayoutInflater inflater = null;
	public OfflineCityAdapter(OfflineMapActivity _act, Context c){
		super();
		this.activity = _act;
		try{
			this.inflater = LayoutInflater.from(c);
		}catch(Exception ex){}
	}

	@Override public int getCount() {
		try{
			// A null list reads as empty, so the ListView shows no rows.
			return (this.activity.updateInfoList != null) ? this.activity.updateInfoList.size() : 0;
		}catch(Exception e){
			return 0;
		}
	}

	@Override public Object getItem(int position) {
		try{
			return (this.activity.updateInfoList != null) ? this.activity.updateInfoList.get(position) : null;
		}catch(Exception e){}
		return null;
	}

	/**
	 * Positions double as ids, so an id follows the slot, not the city, when the list changes.
	 */
	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder = null;
		try{
			if(convertView != null){
				// A recycled view already carries the holder set below, so findViewById is not
				// repeated.
				holder = (CityViewHolder)convertView.getTag();
			}else{
				convertView = this.inflater.inflate(R.layout.listitem_local_map, null);
				holder = new CityViewHolder(this);
				holder.setCityView((TextView)convertView.findViewById(R.id.txtCity));
				holder.setUpdateView((TextView)convertView.findViewById(R.id.txtUpdate));
				holder.setRemoveButton((Button)convertView.findViewById(R.id.btnRemove));
				convertView.setTag(holder);
			}
			
			String strCityName = ((MKOLUpdateElement) this.activity.updateInfoList.get(position)).cityName;
			holder.getCityView().setText(strCityName);
			MKOLUpdateElement e = (MKOLUpdateElement)getItem(position);
			TextView txt = holder.getUpdateView();
			// An available update wins first, then a partial ratio, and only a ratio of 100 shows
			// as downloaded.
			if(e.update){
                txt.setText(R.string.navi_map_can_update);
            }else if(e.ratio != 100){
				// Without an update, any ratio other than 100 shows as a percentage, for example 45 becomes "45%".
				txt.setText(e.ratio + "%");
            }else{
            	txt.setText(R.string.navi_map_downloaded);
            }
			// A new listener is attached on every bind, so a recycled button removes the city now
			// shown rather than the earlier one.
			holder.getRemoveButton().setOnClickListener(new CityRemoveClickListener(this, e));
		}catch(Exception ex){}
		return convertView;
	}
}
