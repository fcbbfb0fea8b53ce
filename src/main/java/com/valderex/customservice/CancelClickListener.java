/*
 * Click handler that closes ModifyPwdActivity by finishing it, with no validation and no result
 * set.
 */
package com.valderex.customservice;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    CancelClickListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final ModifyPwdActivity activity;

}
