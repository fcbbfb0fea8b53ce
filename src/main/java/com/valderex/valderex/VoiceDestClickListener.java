/*
 * Starts the destination-entry screen for a result, after telling EnterDestActivity through a
 * static setter to reset its input; any exception is swallowed and the click does nothing more.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.view.View;

/**
 * 单击起点终点地址，转到EnterDestActivity。\n
 * 注意：跳转过去没有动画。
 */
class VoiceDestClickListener implements View.OnClickListener {
    final BaiduMapActivity activity;

    VoiceDestClickListener(BaiduMapActivity in) {
        this.activity = in;
    }

    @Override
    public void onClick(View view) {
        try {
            // True here, false in InputDestClickListener. Both use request code 1, so the code
            // alone cannot tell them apart.
            EnterDestActivity.setResetInput(true);
            Intent intent = new Intent(this.activity, EnterDestActivity.class);
            this.activity.startActivityForResult(intent, 1);
            // Zero for both animations drops the transition; the call must follow the start to
            // apply to it.
            this.activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
        }
    }

}
