package com.valderex.customservice;

import com.alnora.message.ChatMessage;

/**
 * Adds incoming chat messages of the open chat's contact to its list and posts a list refresh.
 */
class ChatMessageListener implements OnUpdateMessageRecordListener {
	final ChatActivity chat;
	
	ChatMessageListener(ChatActivity chat) {
		this.chat = chat;
	}
	
	@Override
	public boolean onUpdate(Object ob) {
		try
		{
			ChatMessage message = (ChatMessage)ob;
			if (message != null && message.getSideJid().equals(chat.sideJid)) {
				// The list is changed on the calling thread; only the refresh goes through the
				// handler.
				chat.messages.add(message);
				chat.handler.post(new MessageListRefreshRunnable(this));
			}
		} catch (Exception e) { }
		// Always returns false.
		return false;
	}
}
