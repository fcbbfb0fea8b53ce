/*
 * Handles the scan button. It first resets the activity's views, barcode, product and thumbnail so
 * no earlier result lingers, then starts the capture activity with request code 47820, which
 * BarcodeActivity.onActivityResult matches, with transition animations turned off.
 */
package com.valderex.steeltowerscanbarcode;

import android.content.Intent;
import android.view.View;

import com.alnora.barcodescanner.client.android.CaptureActivity;

class BarcodeClickListener implements View.OnClickListener {
	final BarcodeActivity activity;
	
	BarcodeClickListener(BarcodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			activity.updateViews(true);
			activity.barcode = "";
			activity.product = null;
			activity.recycleThumbnail();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			Intent barcodeIntent = new Intent(activity.context, CaptureActivity.class);
			activity.startActivityForResult(barcodeIntent, 47820);
			activity.overridePendingTransition(0, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
