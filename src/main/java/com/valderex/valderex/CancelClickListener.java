/*
 * When the user cancels password entry, closes the pairing password dialog and ends the whole
 * application, not only BtSetActivity.
 */
package com.valderex.valderex;

import android.view.View;

/**
 * 配对窗口中，取消密码之点击响应。\n
 * 关闭配对窗口，退出应用程序。
 * 
 * @see BtSetActivity#pswDialog
 */
class CancelClickListener implements View.OnClickListener {
    private final BtSetActivity activity;

    CancelClickListener(BtSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.pswDialog.dismiss();
        MainActivity.exitApplication(false);
    }
}
