/*
 * Starts the destination-entry screen for a result, after telling EnterDestActivity through a
 * static setter not to reset its input; any exception stops the steps without a message.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.view.View;

/**
 * 单击起点终点地址，转到EnterDestActivity。\n
 * 注意：跳转过去没有动画。
 */
class InputDestClickListener implements View.OnClickListener {
    private final BaiduMapActivity activity;

    InputDestClickListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Passes false, while VoiceDestClickListener passes true. The result returns under
            // request code 1.
            EnterDestActivity.setResetInput(false);
            Intent intent = new Intent(this.activity, EnterDestActivity.class);
            this.activity.startActivityForResult(intent, 1);
            // Zero for both animations drops the transition; the call comes right after the start
            // so that it applies to that start.
            this.activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
        }
    }

}
