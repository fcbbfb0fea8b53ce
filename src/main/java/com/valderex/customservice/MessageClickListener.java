/*
 * Forwards a click on a sent message's text to the activity's openMedia, passing the message that
 * was captured when the row was bound.
 */
package com.valderex.customservice;

import android.view.View;

import com.alnora.message.ChatMessage;

class MessageClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	private final ChatMessage message;

	MessageClickListener(MessageAdapter adapter, ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.openMedia(this.message);
	}
}
