/*
 * Clears the first-use flag, saves it, and then opens HelpActivity with a slide transition, after
 * closing the car exception dialog.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.view.View;

class DismissAndOpenHelpClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissAndOpenHelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.carExceptionDialog.dismiss();
            // The flag is saved before the activity is launched, so it stays cleared even if
            // startActivity throws and the catch swallows the error.
            theApp.setFirstUse(false);
            theApp.savePrefs();
            Intent intent = new Intent(this.activity, HelpActivity.class);
            this.activity.startActivity(intent);
            // The transition override applies because it runs directly after startActivity.
            this.activity.overridePendingTransition(R.anim.anim_enter_right, R.anim.back_enter);
        } catch (Exception ignored) {
        }
    }
}
