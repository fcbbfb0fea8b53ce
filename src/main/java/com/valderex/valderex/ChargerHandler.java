/*
 * Updates ChargerActivity's charger screen from messages in which what selects the reading and
 * arg1 carries its raw integer. Each case scales the value, sets a text view and, for some
 * readings, picks a background drawable by threshold. After the switch, every message, including
 * unknown codes, refreshes the elapsed charge time from theApp's charge start time. The whole body
 * is inside one try block, so an exception such as a missing view silently drops the rest of that
 * update, including the elapsed time.
 */
package com.valderex.valderex;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

class ChargerHandler extends Handler {
    ChargerHandler(ChargerActivity activity) {
        this.activity = activity;
    }

    final ChargerActivity activity;

    @Override
    public void handleMessage(Message msg) {
        int status;
        String statusValue;
        float reading = 0;
        String currentValueStr;
        String valueText;
        try {
            int value = msg.arg1;
            switch (msg.what) {
                case 400001:
                    // The voltage arrives in tenths; for example 523 becomes 52.3 and is shown as
                    // "52.30".
                    reading = value / 10.0f;
                    currentValueStr = String.format("%.2f", reading);
                    this.activity.chargerVoltage.setText("" + currentValueStr);
                    break;
                case 410005:
                    // The current is scaled by 2/100; for example 150 becomes 3.0 and is shown as
                    // "3.00".
                    reading = value * 2.0f / 100.0f;
                    currentValueStr = String.format("%.2f", reading);
                    this.activity.chargerCurrent.setText("" + currentValueStr);
                    break;
                case 410006:
                    valueText = value + this.activity.getString(R.string.charger_status_capability_unit);
                    this.activity.capabilityValue.setText(valueText);
                    // level is the raw value rounded to the nearest ten; for example 87 gives 8.7,
                    // which formats as "9" and becomes 90.
                    String capacity = String.format("%.0f", value / 10.0f);
                    int level = Integer.valueOf(capacity).intValue() * 10;
                    try {
                        // A level of 100 or more shows the charge-complete text; anything lower
                        // shows the charging text.
                        if (level >= 100) {
                            TextView txt_chargeing = (TextView) activity.findViewById(R.id.txt_chargeing);
                            txt_chargeing.setText(R.string.charger_status_charge_complete);
                        } else {
                            TextView txt_chargeing = (TextView) activity.findViewById(R.id.txt_chargeing);
                            txt_chargeing.setText(R.string.charger_status_charging);
                        }
                    } catch (Exception e5) {
                    }
                    int mCapabilityId = R.drawable.charger_capability_100;
                    // The drawable steps down in tens. Level 90 picks the 90 image, and any level
                    // below 20, including negative values, falls to the 10 image.
                    if (level >= 100) {
                        mCapabilityId = R.drawable.charger_capability_100;
                    } else if (level >= 90) {
                        mCapabilityId = R.drawable.charger_capability_90;
                    } else if (level >= 80) {
                        mCapabilityId = R.drawable.charger_capability_80;
                    } else if (level >= 70) {
                        mCapabilityId = R.drawable.charger_capability_70;
                    } else if (level >= 60) {
                        mCapabilityId = R.drawable.charger_capability_60;
                    } else if (level >= 50) {
                        mCapabilityId = R.drawable.charger_capability_50;
                    } else if (level >= 40) {
                        mCapabilityId = R.drawable.charger_capability_40;
                    } else if (level >= 30) {
                        mCapabilityId = R.drawable.charger_capability_30;
                    } else if (level >= 20) {
                        mCapabilityId = R.drawable.charger_capability_20;
                    } else {
                        mCapabilityId = R.drawable.charger_capability_10;
                    }
                    this.activity.capabilityImageLayout.setBackgroundResource(mCapabilityId);
                    break;
                case 420007:
                    valueText = value + this.activity.getString(R.string.charger_status_temperature_unit);
                    this.activity.chargerTemperatureValue.setText(valueText);
                    int mChargerTemperatureId = R.drawable.charger_temperature_30;
                    // The temperature image changes at 40, 50 and 60; values below 40 use the 30
                    // image.
                    if (value >= 60) {
                        mChargerTemperatureId = R.drawable.charger_temperature_60;
                    } else if (value >= 50) {
                        mChargerTemperatureId = R.drawable.charger_temperature_50;
                    } else if (value >= 40) {
                        mChargerTemperatureId = R.drawable.charger_temperature_40;
                    } else {
                        mChargerTemperatureId = R.drawable.charger_temperature_30;
                    }
                    this.activity.chargerTemperatureImageLayout.setBackgroundResource(mChargerTemperatureId);
                    break;
                case 420008:
                    // Minutes are split into hours and minutes without zero padding; for example
                    // 135 shows 2 and 15.
                    int hours = value / 60;
                    currentValueStr = "" + hours;
                    this.activity.chargerSurplusHour.setText(currentValueStr);
                    String minutes = "" + (value - hours * 60);
                    this.activity.chargerSurplusMinute.setText(minutes);
                    break;
                case 410003:
                    status = R.string.charger_status_battery_health_normal;
                    // Battery health reads as normal only when the value is exactly 100; any other
                    // value shows the fault text and image.
                    if (value != 100) {
                        status = R.string.charger_status_battery_health_fault;
                    }
                    statusValue = this.activity.getString(status);
                    this.activity.batteryHealthValue.setText(statusValue);
                    int mBatteryHealthId = R.drawable.charger_battery_health_normal;
                    if (value != 100) {
                        mBatteryHealthId = R.drawable.charger_battery_health_failure;
                    }
                    this.activity.batteryHealthImageLayout.setBackgroundResource(mBatteryHealthId);
                    break;
            }
            // This runs only while charging with a positive start time; for example 7,500,000 ms
            // elapsed gives 125 minutes, shown as 2 h 5 min.
            if (theApp.isCharging() && theApp.getChargeStartMillis() > 0L) {
                int minutesHad = (int) ((System.currentTimeMillis() - theApp.getChargeStartMillis()) / 60000L);
                int hoursHad = minutesHad / 60;
                String hourHadStr = "" + hoursHad;
                this.activity.chargerHadHour.setText(hourHadStr);
                String minuteHadStr = "" + (minutesHad - hoursHad * 60);
                this.activity.chargerHadMinute.setText(minuteHadStr);
            }
        } catch (Exception e) {
        }
    }
}
