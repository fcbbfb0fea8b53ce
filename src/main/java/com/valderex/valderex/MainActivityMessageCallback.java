/*
 * Maps shake callbacks to empty messages on the activity's uiHandler. A shake sends 30, and one,
 * two or three shakes send 32, 33 and 34. All handling is left to that handler.
 */
package com.valderex.valderex;

import com.alnora.shake.ShakeListener;

class MainActivityMessageCallback implements ShakeListener {
    final MainActivity activity;

    MainActivityMessageCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        activity.uiHandler.sendEmptyMessage(30);
    }

    @Override
    public void onOneShake() {
        activity.uiHandler.sendEmptyMessage(32);
    }

    @Override
    public void onTwoShakes() {
        activity.uiHandler.sendEmptyMessage(33);
    }

    @Override
    public void onThreeShakes() {
        activity.uiHandler.sendEmptyMessage(34);
    }
}
