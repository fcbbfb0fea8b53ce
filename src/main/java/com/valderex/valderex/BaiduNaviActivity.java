/*
 * Hosts turn-by-turn guidance. onCreate creates the navigation map surface, passes the launching
 * intent's extras into BNavigator.init, and shows the returned view. It then starts guidance,
 * initializes text-to-speech, and installs a route planner observer. Pause, resume, configuration
 * and back events are forwarded to BNavigator, and onDestroy destroys the navigator and clears the
 * observer.
 */
package com.valderex.valderex;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.alnora.base.BaseActivity;

/**
 * 导航引导界面
 */
public class BaiduNaviActivity extends BaseActivity {
    private final String tag = getClass().getSimpleName();

    private IBNavigatorListener naviListener = new NaviNavigatorListener(this);

    /**
     * 结束导航引导
     */
    private void finishNavi() {
        try {
            // onBackPressed is overridden below to delegate to BNavigator, so this call does not
            // itself finish the activity.
            onBackPressed();
            overridePendingTransition(0, 0);
        } catch (Exception ex) {
        }
    }

    /*
     * 界面事件
     */
    @Override
    public void onBackPressed() {
        try {
            // super.onBackPressed is never called, so back handling is left to the navigator.
            BNavigator.getInstance().onBackPressed();
        } catch (Exception ex) {
        }
    }

    /*
     * 切换横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The navigator receives the new configuration before the default handling.
            BNavigator.getInstance().onConfigurationChanged(newConfig);
        } catch (Exception ex) {
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        theApp.logEvent(tag, "onCreate");
        super.onCreate(savedInstanceState);

        // 允许通过识别物理按键的音量键控制声音大小（选择器通常用于电话和音频应用）
        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception ex) {
        }

        // 包含地图及诱导等信息界面内容
        try {
            // Below API 14, the existing navigation map view is destroyed before a new one is
            // created.
            if (Build.VERSION.SDK_INT < 14) {
                BaiduNaviManager.getInstance().destroyNMapView();
            }

            MapGLSurfaceView mapGLSurfaceView = BaiduNaviManager.getInstance().createNMapView(this);
            // The extras are the bundle built by BaiduMapActivity.startNavi.
            View showView = BNavigator.getInstance().init(this, getIntent().getExtras(), mapGLSurfaceView);

            theApp.logEvent(tag, "setContentView");
            setContentView(showView);

            // The listener is set before startNav, so it is in place when guidance begins.
            BNavigator.getInstance().setListener(naviListener);     // 设置Navigator监听器
            BNavigator.getInstance().startNav();                    // 开始导航

            // TTS对象初始化方法
            BNTTSPlayer.initPlayer();

            // 设置TTS播放监听
            BNavigatorTTSPlayer.setTTSPlayerListener(new TtsPlayerListener(this));

            // 设置偏航、重计算监听器
            BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, new JumpToDownloadListener(this)));
            theApp.logEvent(tag, "setObserver");
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The observer installed in onCreate is removed before super.onDestroy.
            BNavigator.destory();

            // 取消偏航、重计算监听器
            BNRoutePlaner.getInstance().setObserver(null);
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finishNavi();
                return true;
            }
        } catch (Exception ex) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        try {
            // The navigator is paused before the activity's own handling and the map controller
            // after it; onResume uses the same order.
            BNavigator.getInstance().pause();
        } catch (Exception ex) {
        }
        super.onPause();

        try {
            BNMapController.getInstance().onPause();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        try {
            BNavigator.getInstance().resume();
        } catch (Exception ex) {
        }
        super.onResume();

        BNMapController.getInstance().onResume();
    }
}
