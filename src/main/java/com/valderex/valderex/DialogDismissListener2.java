package com.valderex.valderex;

import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    private final BaiduMapActivity activity;

    DialogDismissListener2(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.gpsDialog.dismiss();
    }
}
