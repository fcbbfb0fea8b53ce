/*
 * Logs the result of the Baidu LBS key check under the owning BaiduMapActivity's tag. A status of
 * 0 counts as success; any other status is logged as a failure along with its message.
 */
package com.valderex.valderex;

import android.util.Log;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

/**
 * Key检验结果监听类
 */
class AuthResultListener implements LBSAuthManagerListener {
    private final BaiduMapActivity activity;

    AuthResultListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthResult(int status, String msg) {
        String str = "";
        if (0 == status) {
            str = "Key check OK";
        } else {
            str = "Key check faild, " + msg;
        }
        Log.d(this.activity.tag, str);
    }
}
