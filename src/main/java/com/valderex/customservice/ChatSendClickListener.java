/*
 * Sends the typed text as a chat message when it is non-empty, a chat exists and the connection
 * check passes. It then clears the input and refreshes the message list.
 */
package com.valderex.customservice;

import android.view.View;

class ChatSendClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatSendClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String text = activity.messageInput.getText()
				.toString();
		if ("".equals(text)) {
			return;
		}
		if (activity.chat == null) {
			return;
		}
		if (!activity.isConnected(true)) {
			return;
		}
		activity.sendMessageItem(text, "");
		activity.messageInput.setText("");
		activity.adapter.notifyDataSetChanged();
	}
}
