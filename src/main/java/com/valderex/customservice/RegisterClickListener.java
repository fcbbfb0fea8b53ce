/*
 * Click handler that opens RegisterActivity from LoginActivity for a result under request code 1,
 * which comes back to LoginActivity's onActivityResult.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, RegisterActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    final LoginActivity activity;

}
