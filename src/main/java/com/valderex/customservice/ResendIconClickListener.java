/*
 * Ties one chat message to the resend icon's click; the click takes the same path as
 * ReceivedMessageClickListener, to the activity's openMedia.
 */
package com.valderex.customservice;

import android.view.View;

import com.alnora.message.ChatMessage;

/**
 * Opens the message's media through the activity when the resend icon is clicked.
 */
class ResendIconClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
    /**
     * Fixed when the listener is built, so a row that shows another message needs a new listener.
     */
    private final ChatMessage message;

    ResendIconClickListener(MessageAdapter adapter, ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View button) {
		// Hands the bound message to the adapter's activity, through ChatActivity.openMedia.
		adapter.activity.openMedia(message);
	}
}
