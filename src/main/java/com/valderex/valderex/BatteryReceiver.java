/*
 * Listens for battery-changed broadcasts and turns each one into a whole-number percentage. It
 * uses that percentage to drive the low-battery alerts through MainActivity's static flags, its
 * uiHandler messages and removeNotification. The 10% and 20% alerts are posted as messages 2 and
 * 3. They are cleared, and their flags reset, once the level is above 20% or the battery reports
 * full. register and unregister are guarded by the registered flag, so calling either one twice in
 * a row does nothing.
 */
package com.valderex.valderex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
    final MainActivity activity;
    private boolean registered;

    BatteryReceiver(MainActivity activity) {
        this.registered = false;
        this.activity = activity;
    }

    /**
     * A null context or an existing registration returns at once, so the receiver is never
     * registered twice.
     */
    public void register(Context context) {
        try {
            if (context == null || this.registered) {
                return;
            }
            this.registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(this, filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns unless a registration is recorded, so unregisterReceiver is only called on a
     * receiver this object registered.
     */
    public void unregister(Context context) {
        try {
            if (context == null || !this.registered) {
                return;
            }
            this.registered = false;
            context.unregisterReceiver(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A scale of zero or less is replaced by 100, which avoids division by zero. For
            // example, level 15 with scale 100 gives 15, and level 30 with scale 200 also gives
            // 15.
            int percent = (100 * level) / (scale <= 0 ? 100 : scale);

            // Clearing powerSavingHintPending here means message 38 fires once until something sets
            // the flag again.
            if (percent < 20 && MainActivity.powerSavingHintPending && !theApp.isPowerSaving()) {
                MainActivity.powerSavingHintPending = false;
                activity.uiHandler.sendEmptyMessage(38);
            }

            // While charging, the alerts are cleared only once the level is above 20%. At 20% or
            // below, the flags and notifications stay as they are.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (percent > 20) {
                    MainActivity.battery10Notified = false;
                    MainActivity.battery20Notified = false;
                    activity.removeNotification(R.string.notify_battery_10);
                    activity.removeNotification(R.string.notify_battery_20);
                }
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                // A full battery clears both flags and both notifications, whatever the
                // percentage.
                MainActivity.battery10Notified = false;
                MainActivity.battery20Notified = false;
                activity.removeNotification(R.string.notify_battery_10);
                activity.removeNotification(R.string.notify_battery_20);
            } else {
                // battery10Notified and battery20Notified record which alert is up, so the 10% and
                // 20% alerts each fire once on entering their band. These returns skip the
                // batteryPercent update.
                if (percent <= 10 && !MainActivity.battery10Notified) {
                    MainActivity.battery10Notified = true;
                    MainActivity.battery20Notified = false;
                    activity.uiHandler.sendEmptyMessage(2);
                    return;
                }

                if (percent > 10 && percent <= 20 && !MainActivity.battery20Notified) {
                    MainActivity.battery10Notified = false;
                    MainActivity.battery20Notified = true;
                    activity.uiHandler.sendEmptyMessage(3);
                    return;
                }

                // Above 20% on battery, both alerts are withdrawn. This lets the next drop to 20%
                // or 10% fire them again.
                if (percent > 20) {
                    MainActivity.battery10Notified = false;
                    MainActivity.battery20Notified = false;
                    activity.removeNotification(R.string.notify_battery_10);
                    activity.removeNotification(R.string.notify_battery_20);
                }
            }

            // Only changed values are written. This point is reached only when no alert message
            // was sent on this broadcast.
            if (MainActivity.batteryPercent != percent) {
                MainActivity.batteryPercent = percent;
                return;
            }
        } catch (Exception ignored) {
        }
    }
}
