/*
 * Receives the navigation SDK's request to open the offline map data download page and takes no
 * action, leaving that callback empty.
 */
package com.valderex.valderex;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

/**
 * 离线地图下载跳转监听接口，回调中不做处理。
 *
 * @see RoutePlanObserver
 */
class JumpToDownloadListener implements RoutePlanObserver.IJumpToDownloadListener {
    @SuppressWarnings("unused")
    private final BaiduNaviActivity activity;
    JumpToDownloadListener(BaiduNaviActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onJumpToDownloadOfflineData() {

    }
}
