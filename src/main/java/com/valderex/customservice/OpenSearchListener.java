/*
 * Click handler that starts the product search screen, building the intent from the service
 * activity's context and launching it through that activity.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.view.View;

class OpenSearchListener implements View.OnClickListener {
	final CustomServiceActivity activity;
	
	OpenSearchListener(CustomServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.context, SearchProductsActivity.class);
        activity.startActivity(intent);
    }
}
