package com.valderex.customservice;

import android.view.View;

import com.alnora.message.ChatMessage;

/**
 * Click handler for a single chat message item.
 */
class ContactRemoveListener implements View.OnClickListener {
	final MessageAdapter holder;
    private final ChatMessage contact;

    ContactRemoveListener(MessageAdapter holder, ChatMessage contact) {
		this.holder = holder;
		this.contact = contact;
	}

	@Override
	public void onClick(View button) {
		// Hands the bound message to ChatActivity.openMedia along with the adapter's activity.
		holder.activity.openMedia(contact);
	}
}
