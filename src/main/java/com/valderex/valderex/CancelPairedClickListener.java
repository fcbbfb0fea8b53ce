/*
 * When the cancel-pairing button is clicked, finishes BtCancelPairedAnimActivity with RESULT_OK
 * and an Intent that carries no extras.
 */
package com.valderex.valderex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 直接点击取消配对按钮的响应方法。\n
 * 向调用者发回 RESULT_OK 结果并关闭活动。
 */
class CancelPairedClickListener implements View.OnClickListener {
    private final BtCancelPairedAnimActivity activity;

    CancelPairedClickListener(BtCancelPairedAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // Passing 0 for both animations turns off the exit transition.
        this.activity.overridePendingTransition(0, 0);
    }
}
