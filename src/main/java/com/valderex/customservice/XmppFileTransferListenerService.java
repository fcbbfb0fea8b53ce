/*
 * An Android service whose lifetime bounds one FileTransferHandler on the shared XMPP connection.
 * onCreate builds the handler and attaches it to FeedbackConnectionService.connection, which must
 * already be set because it is read only once there. sendFile passes straight through to the
 * handler, and onDestroy detaches it from its transfer manager. Other code reaches the running
 * service through the static instance field, so sendFile is only usable between onCreate and
 * onDestroy.
 */
package com.valderex.customservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alnora.message.ChatMessage;

import java.io.File;

/**
 * Receives and sends files on the shared XMPP connection while it runs, through a FileTransferHandler.
 * Started and stopped by FeedbackConnectionService with the action com.valderex.customservice.fileservice.
 */
public class XmppFileTransferListenerService extends Service {
	/** The running service, or null when it is not running. */
	public static XmppFileTransferListenerService instance = null;
	private FileTransferHandler fileTransferHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		fileTransferHandler = new FileTransferHandler(this);
		fileTransferHandler.setConnection(FeedbackConnectionService.connection);
		// Published last, after the handler has its connection, so instance never exposes a
		// service that is still being set up.
		instance = this;
	}

	/**
	 * Sends the file to the full jid, with the media type name as its description.
	 */
	public void sendFile(File file, String strMediaType, String strFullJid, ChatMessage message) {
		fileTransferHandler.sendFile(file, strMediaType, strFullJid, message);
	}

	@Override
	public void onDestroy() {
		instance = null;
		// Any exception while detaching is swallowed so that super.onDestroy still runs.
		try {
			// A restart (reconnect) would otherwise leave this handler accepting files beside the new one.
			fileTransferHandler.transferManager.removeFileTransferListener(fileTransferHandler);
		} catch (Exception e) { }
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
