/*
 * An Android service whose lifetime bounds one ChatManagerHandler on the shared XMPP connection.
 * onCreate builds the handler and attaches it to FeedbackConnectionService.connection, which is
 * read only then. getChat hands out chats through the handler, and onDestroy removes the handler
 * from that connection's ChatManager. Callers find the running service through the static instance
 * field.
 */
package com.valderex.customservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * Listens for chats on the shared XMPP connection while it runs, through a ChatManagerHandler.
 * Started and stopped by FeedbackConnectionService with the action com.valderex.customservice.messageservice.
 */
public class XmppMessageListenerService extends Service {
	/** The running service, or null when it is not running. */
	public static XmppMessageListenerService instance = null;
	private ChatManagerHandler chatManagerHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		chatManagerHandler = new ChatManagerHandler();
		chatManagerHandler.setConnection(FeedbackConnectionService.connection);
		// Set only after the handler is attached, so a non-null instance always has a working
		// getChat.
		instance = this;
	}

	/**
	 * Returns the chat with the bare jid, creating it on the connection when there is none yet.
	 */
	public Chat getChat(String strJid) {
		return chatManagerHandler.getOrCreateChat(strJid);
	}

	@Override
	public void onDestroy() {
		instance = null;
		// onDestroy reads the static connection again, so if that field was replaced meanwhile,
		// the removal targets the new connection's ChatManager.
		try {
			// A restart (reconnect) would otherwise leave this handler listening beside the new one.
			ChatManager.getInstanceFor(FeedbackConnectionService.connection).removeChatListener(chatManagerHandler);
		} catch (Exception e) { }
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
