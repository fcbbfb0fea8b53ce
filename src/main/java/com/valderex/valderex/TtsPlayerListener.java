/*
 * Passes the navigation SDK's speech requests to BNTTSPlayer and returns its play result and state
 * unchanged. The phone-calling and hang-up notifications are ignored.
 */
package com.valderex.valderex;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

/**
 * TTS播放的回调接口实现，交由 BNTTSPlayer 播放。
 */
class TtsPlayerListener implements IBNTTSPlayerListener {
    private final BaiduNaviActivity activity;

    TtsPlayerListener(BaiduNaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public int playTTSText(String text, int priority) {
        return BNTTSPlayer.playTTSText(text, priority);
    }

    @Override
    public int getTTSState() {
        return BNTTSPlayer.getTTSState();
    }

    /**
     * Both call callbacks are empty, so playback state is not changed when a call starts or ends.
     */
    @Override
    public void phoneCalling() {
    }
    @Override
    public void phoneHangUp() {
    }
}
