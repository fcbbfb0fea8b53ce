/*
 * Watches screen-on and screen-off broadcasts and tracks the state in the static
 * MainActivity.screenState. On each real change it calls startHeadsetKeyTimer on the activity and
 * logs a KEYCODE_POWER event. register and unregister check the registered flag, so they pair up
 * and repeated calls do nothing. Unregistering a receiver that was never registered would throw
 * IllegalArgumentException.
 */
package com.valderex.valderex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

class ScreenStateReceiver extends BroadcastReceiver {
    final MainActivity activity;
    private final String tag;
    private boolean registered;

    ScreenStateReceiver(MainActivity activity) {
        // The tag is the runtime class's simple name and is used for every log line here.
        this.tag = this.getClass().getSimpleName();
        this.registered = false;
        this.activity = activity;
    }

    public void register(Context context) {
        try {
            if (!this.registered) {
                this.registered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                context.registerReceiver(this, filter);
                Log.d(this.tag, "RegisterReceiver");
            }
        } catch (Exception ignored) {
        }
    }

    public void unregister(Context context) {
        try {
            if (this.registered) {
                this.registered = false;
                context.unregisterReceiver(this);
                Log.d(this.tag, "UnregisterReceiver");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no action makes equals throw, and the catch swallows it.
            String intent_action = intent.getAction();
            if (intent_action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.d(this.tag, "ACTION_SCREEN_ON");
                // screenState holds the last seen screen state, 1 for on and 0 for off. A
                // repeated broadcast of the same state does nothing.
                if (MainActivity.screenState == 0) {
                    this.activity.startHeadsetKeyTimer();
                    Log.d(this.tag, "ScreenState[On]");
                    MainActivity.screenState = 1;
                    theApp.logEvent(this.tag, "KEYCODE_POWER");
                }
            } else if (intent_action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d(this.tag, "ACTION_SCREEN_OFF");
                // For example, with screenState at 1, a SCREEN_OFF starts the timer and sets the
                // state to 0, and a second SCREEN_OFF is ignored. Any value other than 0 or 1
                // makes both branches do nothing.
                if (MainActivity.screenState == 1) {
                    this.activity.startHeadsetKeyTimer();
                    Log.d(this.tag, "ScreenState[Off]");
                    MainActivity.screenState = 0;
                    theApp.logEvent(this.tag, "KEYCODE_POWER");
                }
            }
        } catch (Exception ignored) {
        }
    }
}
