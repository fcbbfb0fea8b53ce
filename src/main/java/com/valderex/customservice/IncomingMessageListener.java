/*
 * Handles each XMPP message that Smack delivers on a chat. It first cuts the resource off the
 * sender, and if the bare address is a known contact, it marks that contact's presence available,
 * from the full sender. It then turns the body into a ChatMessage, caches the chat for replies,
 * saves the message and tells the record listeners. Shared state is reached through
 * CustomServiceActivity.app, and every failure is caught, so the callback never throws into Smack.
 */
package com.valderex.customservice;

import android.util.Log;

import com.alnora.message.ChatMessage;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * Marks the sender available in the contact map and stores each non-blank body as an incoming text
 * message.
 */
class IncomingMessageListener implements MessageListener {
	final ChatManagerHandler owner;

	IncomingMessageListener(ChatManagerHandler owner) {
		this.owner = owner;
	}

	@Override
	public void processMessage(Chat chat, Message msg) {
		// The outer catch covers reading the sender and the own address, which come before both
		// inner tries.
		try {
			String jid = msg.getFrom();
			String meJid = CustomServiceActivity.app.getCustomService()
					.getStrMsgMeJid();
			String text = msg.getBody();
			try {
				// in presence list
				int pos = jid.lastIndexOf("/");
				if (pos > 0) {
					jid = jid.substring(0, pos);
				}
				if (CustomServiceActivity.app
						.getCustomService().getHashMapContacts().containsKey(jid)) {
					Presence.Type presenceAvailable = Presence.Type.available;
					CustomServiceActivity.app
							.getCustomService().getHashMapContacts().get(jid).getPresence()
							.setType(presenceAvailable);
					// The presence keeps the full sender, resource included, while the lookup used
					// the bare address.
					CustomServiceActivity.app
							.getCustomService().getHashMapContacts().get(jid).getPresence()
							.setFrom(msg.getFrom());
				}
			} catch (Exception e) {
			}
			// A failure while updating the contact does not stop the message from being stored.
			try {
				// Blank or whitespace-only bodies are dropped before conversion.
				if (text == null || "".equals(text.trim())) {
					return;
				}
				// A non-null result replaces the text and later triggers showNotification.
				// An empty result drops the message.
				final String message = CustomServiceActivity.app.getCustomService()
						.extractPlainMessage(text.trim());
				if (message != null) {
					text = message;
				}
				if (text == null || "".equals(text)) {
					return;
				}
				Log.e("processMessage","processMessage:"+message);
				// jid was already cut above, so this second cut normally changes nothing.
				String sideJid = jid;
				int pos = jid.lastIndexOf("/");
				if (pos > 0) {
					sideJid = jid.substring(0, pos);
				}
				// The chat is cached under the sender, so getOrCreateChat reuses it for replies.
				CustomServiceActivity.app.getCustomService().addChat(chat, sideJid);
				if ("".equals(text)) {
					return;
				}
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setMsgInfo(text);
				chatMessage.setSideJid(sideJid);
				chatMessage.setMeJid(meJid);
				chatMessage.setSendTime(ChatMessage
						.formatTimestamp("yyyy-MM-dd HH:mm:ss"));
				// false marks the message as received from the other side.
				chatMessage.setSend(false);
				chatMessage.setHadSend(true);
				// Type 0 is shown as plain text by the list.
				chatMessage.setMediaType(0);
				chatMessage.setMediaSize("");
				// The message is saved before the listeners are told, so a listener that reads the
				// database already finds it.
				CustomServiceActivity.app.getCustomService()
						.getDatabaseManager().saveMessage(chatMessage);
				CustomServiceActivity.app.getCustomService().notifyMessageRecordListeners(chatMessage);
				if (message != null) {
					CustomServiceActivity.app.getCustomService().showNotification(chatMessage);
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}
}
