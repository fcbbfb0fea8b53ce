/*
 * Returns the tapped destination to the caller of SelectDestActivity as extra BmSelDest with
 * RESULT_OK, then finishes with no transition.
 */
package com.valderex.valderex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DestItemClickListener implements AdapterView.OnItemClickListener{
	final SelectDestActivity activity;
	DestItemClickListener(SelectDestActivity _act){
		this.activity = _act;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			// The position indexes destValues directly, so that list must match the rows in order;
			// a bad index is swallowed by the catch.
			String strDest = (String) SelectDestActivity.destValues.get(position);
			Intent i = new Intent();
			i.putExtra("BmSelDest", strDest);
			activity.setResult(Activity.RESULT_OK, i);
			this.activity.finish();
			activity.overridePendingTransition(0, 0);
		} catch (Exception e) {}
	}
}
