/*
 * Listens to the navigation guidance screen. On page-jump codes 1 and 2 it finishes
 * BaiduNaviActivity without animation, and once navigation starts it dismisses the SDK's wait
 * progress dialog. The remaining callbacks, for view mode, yawing requests, location, sensor, GPS
 * status and NMEA data, do nothing.
 */
package com.valderex.valderex;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

/**
 * 实现诱导界面的回调接口。
 * 提供导航过程中的一些数据回调,诱导状态的回调。
 */
class NaviNavigatorListener implements IBNavigatorListener {
    private final BaiduNaviActivity activity;
    NaviNavigatorListener(BaiduNaviActivity in) {
        this.activity = in;
    }
    @Override
    public void notifyViewModeChanged(int viewMode) {}

    @Override
    public void onPageJump(int jumpTiming, Object arg) {
        try {
            // Codes 1 and 2 have the same effect; any other jumpTiming leaves the activity open.
            if (1 == jumpTiming) {
                this.activity.finish();
                this.activity.overridePendingTransition(0, 0);
            } else if (2 == jumpTiming) {
                this.activity.finish();
                this.activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onYawingRequestStart() {
    }

    @Override
    public void onYawingRequestSuccess() {
    }

    @Override
    /**
     * 导航启动完成的回调。
     */
    public void notifyStartNav() {
        try {
            // Any exception is swallowed, so a failure to get the manager or to dismiss the dialog
            // cannot break the navigation start callback.
            BaiduNaviManager.getInstance().dismissWaitProgressDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void notifyLoacteData(LocData locData) {
    }
    
    @Override
    public void notifySensorData(SensorData sensorData) {
    }
    
    @Override
    public void notifyGPSStatusData(int gpsStatus) {
    }
    
    @Override
    public void notifyNmeaData(String nmea) {
    }
    
}
