/*
 * Sliding-finish listener that sends the help activity back by calling goBack(false) once the
 * sliding gesture completes.
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class HelpCallback implements OnSlidingFinishListener {

    final HelpActivity activity;

    HelpCallback(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        this.activity.goBack(false);
    }
}
