/*
 * Relays the sliding layout's finish event to ModifyPswActivity as a call to goBack(false).
 */
package com.valderex.valderex;

import com.alnora.layout.OnSlidingFinishListener;

class ModifyPswCallback implements OnSlidingFinishListener {
    final ModifyPswActivity activity;

    ModifyPswCallback(ModifyPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingFinish() {
        activity.goBack(false);
    }
}
