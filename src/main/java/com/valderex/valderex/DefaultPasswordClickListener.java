/*
 * Stores the fixed default password through theApp and closes BtSetActivity's exitDialog. It then
 * ends the application via MainActivity.exitApplication(false).
 */
package com.valderex.valderex;

import android.view.View;

/**
 * 配对窗口中，设置默认密码，然后退出
 */
class DefaultPasswordClickListener implements View.OnClickListener {
    private final BtSetActivity activity;

    DefaultPasswordClickListener(BtSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        theApp.setBtPassword("118109");
        this.activity.exitDialog.dismiss();

        MainActivity.exitApplication(false);
    }
}
