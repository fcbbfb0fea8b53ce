package com.valderex.customservice;

import com.alnora.message.ChatMessage;

/**
 * Hands the stored chat message to the handler on whatever thread runs it. The predicate's boolean
 * result is discarded.
 */
class CallbackRunner implements Runnable {

    CallbackRunner(FeedbackConnectionService manager, ObjectPredicate handler, ChatMessage chatMessage) {
        this.owner = manager;
        this.handler = handler;
        this.result = chatMessage;
    }

    @Override
    public void run() {
        handler.matches(result);
    }

    final FeedbackConnectionService owner;
    private final ObjectPredicate handler;
    private final ChatMessage result;

}
