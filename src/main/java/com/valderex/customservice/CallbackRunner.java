package com.valderex.customservice;

import com.alnora.message.ChatMessage;

/**
 * Hands the stored chat message to the handler on whatever thread runs it. The handler's boolean
 * result is discarded.
 */
class CallbackRunner implements Runnable {

    CallbackRunner(FeedbackConnectionService service, OnUpdateMessageRecordListener handler, ChatMessage chatMessage) {
        this.owner = service;
        this.handler = handler;
        this.chatMessage = chatMessage;
    }

    @Override
    public void run() {
        handler.onUpdate(chatMessage);
    }

    final FeedbackConnectionService owner;
    private final OnUpdateMessageRecordListener handler;
    private final ChatMessage chatMessage;

}
