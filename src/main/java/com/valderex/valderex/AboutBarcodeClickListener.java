/*
 * Click handler for the about screen that opens BarcodeActivity, using the owning AboutActivity
 * both as the intent's context and as the activity that starts it.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.view.View;

import com.valderex.steeltowerscanbarcode.BarcodeActivity;

class AboutBarcodeClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutBarcodeClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, BarcodeActivity.class);
        this.activity.startActivity(intent);
    }
}
