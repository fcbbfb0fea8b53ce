/*
 * Receives speech recognition results, keeps the first candidate as the activity's destText and
 * then posts message 2 to show it or message 0 to close. This listener only writes destText and
 * posts messages; the activity's handler later reads destText back when it fills the edit field,
 * so destText must be set before message 2 is sent. Any exception is swallowed, which leaves the
 * activity as it was.
 */
package com.valderex.valderex;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;

import java.util.ArrayList;

class EnterDestRecognitionListener implements DialogRecognitionListener {

    final EnterDestActivity activity;

    EnterDestRecognitionListener(EnterDestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResults(Bundle results) {
        try {
            ArrayList<String> candidates = (results != null) ? results
                    .getStringArrayList("results_recognition") : null;

            // A missing or empty candidate list does nothing at all: no toast and no close, so the
            // activity stays open waiting.
            if ((candidates != null) && (candidates.size() > 0)) {
                this.activity.destText = candidates.get(0);

                if ((this.activity.destText != null) && (!this.activity.destText.equals(""))) {
                    // strip a trailing ideographic full stop
                    if (this.activity.destText.endsWith("\u3002")) {
                        this.activity.destText = this.activity.destText
                                .substring(0, this.activity.destText.length() - 1);
                    }

                    // show the recognized text
                    this.activity.handler.sendEmptyMessage(2);
                } else {
                    Toast.makeText(this.activity, R.string.navi_map_no_recog_result, Toast.LENGTH_SHORT).show();

                    // close the activity
                    this.activity.handler.sendEmptyMessage(0);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
