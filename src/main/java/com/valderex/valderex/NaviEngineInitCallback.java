/*
 * Receives the start, success and failure notifications of navigation engine initialization for
 * BaiduMapActivity. Every callback is empty, so none of these outcomes triggers any action.
 */
package com.valderex.valderex;

import com.baidu.navisdk.BNaviEngineManager.NaviEngineInitListener;

/**
 * 导航引擎初始化回调。
 */
class NaviEngineInitCallback implements NaviEngineInitListener {
    private final BaiduMapActivity activity;

    NaviEngineInitCallback(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void engineInitSuccess() {}

    @Override
    public void engineInitStart() {}

    @Override
    public void engineInitFail() {}
}
