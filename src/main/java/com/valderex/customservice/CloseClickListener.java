/*
 * Click handler that ends LoginActivity by finishing it, without setting a result first.
 */
package com.valderex.customservice;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    CloseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final LoginActivity activity;

}
