/*
 * Created and started by RoutePlanResultObserver after a successful route plan. It sleeps 100 ms,
 * logs MSG_START_NAVI under the activity's tag, then sends empty message 3 to the BaiduMapActivity
 * handler.
 */
package com.valderex.valderex;

import android.util.Log;

/**
 * 用于延时启动导航
 */
class NaviStartThread extends Thread {
    private final RoutePlanResultObserver routeObserver;

    NaviStartThread(RoutePlanResultObserver in) {
        this.routeObserver = in;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            Log.d(this.routeObserver.activity.tag, "MSG_START_NAVI");
            this.routeObserver.activity.handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
