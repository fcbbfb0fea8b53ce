/*
 * Keeps one chat per contact address and attaches an IncomingMessageListener to each chat the chat
 * manager reports as created. setConnection must be called first, because it obtains the
 * ChatManager that getOrCreateChat uses and registers this object for creation events. Chats are
 * cached in the custom service, so repeated calls for the same address reuse one chat.
 */
package com.valderex.customservice;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;

public class ChatManagerHandler implements ChatManagerListener {
	private XMPPConnection connection;
	private ChatManager chatManager;

	public ChatManagerHandler() {
		connection = null;
		chatManager = null;
	}
	
	public Chat getOrCreateChat(String mContactJid){
		Chat chat = null;
		try {
			chat = CustomServiceActivity.app.getCustomService().getChat(mContactJid);
			if (chat == null) {
				chat = this.chatManager.createChat(mContactJid, null);
				CustomServiceActivity.app.getCustomService().addChat(chat, mContactJid);
			}
		} catch (Exception e) {
			// Any failure, including a call before setConnection while chatManager is still null,
			// yields null instead of an exception.
			return null;
		}
		return chat;
	}

	/**
	 * 
	 * @param connection
	 *            连接
	 */
	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
		try {
			this.chatManager = ChatManager.getInstanceFor(this.connection);
			this.chatManager.addChatListener(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void chatCreated(final Chat chat, boolean createdLocally) {
		try {
			chat.addMessageListener(new IncomingMessageListener(this));
		} catch (Exception e) {
		}
	}
}
