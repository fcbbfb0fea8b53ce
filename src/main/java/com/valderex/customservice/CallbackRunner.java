package com.valderex.customservice;

import com.alnora.message.ChatMessage;

/**
 * Hands the stored chat message to the handler on whatever thread runs it. The handler's boolean
 * result is discarded.
 */
class CallbackRunner implements Runnable {

    CallbackRunner(FeedbackConnectionService manager, OnUpdateMessageRecordListener handler, ChatMessage chatMessage) {
        this.owner = manager;
        this.handler = handler;
        this.result = chatMessage;
    }

    @Override
    public void run() {
        handler.onUpdate(result);
    }

    final FeedbackConnectionService owner;
    private final OnUpdateMessageRecordListener handler;
    private final ChatMessage result;

}
