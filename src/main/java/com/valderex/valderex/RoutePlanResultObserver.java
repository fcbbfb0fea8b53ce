/*
 * Handles route planning results for BaiduMapActivity. On success it sets the map controller's
 * layer mode, stores the RoutePlanModel on the activity, and starts NaviStartThread to trigger
 * navigation shortly afterwards. The other outcomes are ignored.
 */
package com.valderex.valderex;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;

class RoutePlanResultObserver implements IRouteResultObserver {
    final BaiduMapActivity activity;

    RoutePlanResultObserver(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoutePlanStart() {}

    @Override
    public void onRoutePlanSuccess() {
        try {
            if (BNMapController.getInstance() == null || NaviDataEngine.getInstance() == null) {
                // If either SDK singleton is missing, this return leaves the whole method, so no
                // model is stored and NaviStartThread is never started.
                return;
            }
            BNMapController.getInstance().setLayerMode(5);
            this.activity.routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        } catch (Exception e) {
        }
        try {
            new NaviStartThread(this).start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRoutePlanYawingSuccess() {}

    @Override
    public void onRoutePlanYawingFail() {}

    @Override
    public void onRoutePlanFail() {}

    @Override
    public void onRoutePlanCanceled() {}
}
