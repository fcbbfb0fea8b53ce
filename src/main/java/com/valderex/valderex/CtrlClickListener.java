/*
 * When the use button is clicked, clears the first-use flag and saves the preferences.
 * BtCtrlAnimActivity then finishes with RESULT_OK.
 */
package com.valderex.valderex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 单击使用按钮的响应。\n
 * 将 FirstUse 设置为 false，将它保存在配置中，然后返回 RESULT_OK。
 */
class CtrlClickListener implements View.OnClickListener {
    private final BtCtrlAnimActivity activity;

    CtrlClickListener(BtCtrlAnimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        theApp.setFirstUse(false);
        // Saving before the activity finishes means the cleared flag is already written out when
        // control goes back to the caller.
        theApp.savePrefs();

        Intent intent = new Intent();
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // Passing 0 and 0 turns off both transition animations.
        this.activity.overridePendingTransition(0, 0);

    }
}
