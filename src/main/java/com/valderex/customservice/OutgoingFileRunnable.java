/*
 * Sends one file to a contact on a background thread. If the transfer does not end as complete,
 * the related chat message is marked as not sent. It builds its own FileTransferManager on the
 * custom service's current connection, starts the transfer and polls its status until an end state
 * is reached. FileTransferHandler.sendFile creates it with the file, recipient address,
 * description and message.
 */
package com.valderex.customservice;

import android.util.Log;

import com.alnora.message.ChatMessage;

import java.io.File;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransfer.Status;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

class OutgoingFileRunnable implements Runnable {
	final FileTransferHandler fileTransferHandler;
	private final File file;
	private final String jid;
	private final String descr;
	private final ChatMessage message;

	OutgoingFileRunnable(FileTransferHandler fileTransferHandler, File file,
			String jid, String descr, ChatMessage message) {
		this.fileTransferHandler = fileTransferHandler;
		this.file = file;
		this.jid = jid;
		this.descr = descr;
		this.message = message;
	}

	@Override
	public void run() {
		OutgoingFileTransfer transfer = null;
		try {
			XMPPConnection connection = CustomServiceActivity.app.getCustomService()
					.getXMPPConnection();
			FileTransferManager transfMan = new FileTransferManager(connection);
			Log.e("fileTransferCommit", file.getAbsolutePath());
			transfer = transfMan.createOutgoingFileTransfer(jid);
			transfer.sendFile(this.file, descr);
			// Checks the status every 500 ms. Error, complete, cancelled and refused end the loop;
			// every other state keeps it waiting.
			while (true) {
				Thread.sleep(500);
				Status status = transfer.getStatus();
				if (status == Status.error || status == Status.complete
						|| status == Status.cancelled
						|| status == Status.refused) {
					break;
				}
				if (status == Status.negotiating_transfer
						|| status == Status.negotiated
						|| status == Status.initial
						|| status == Status.negotiating_stream) {
				}
				if (status == Status.in_progress) {
				}
			}
		} catch (SmackException e) {
			if (transfer != null) {
				fileTransferHandler.logError(fileTransferHandler
						.getTransferError(transfer));
			}
			e.printStackTrace();
		} catch (Exception e) {
			if (transfer != null) {
				fileTransferHandler.logError(fileTransferHandler
						.getTransferError(transfer));
			}
			e.printStackTrace();
		}
		// Any end other than complete, including an exception inside the loop, clears the sent
		// flag in memory and in the database, logs the error and cancels the transfer. If creation
		// failed, transfer is null and the message keeps its flag.
		if (transfer != null && !transfer.getStatus().equals(Status.complete)) {
			try {
				message.setHadSend(false);
				CustomServiceActivity.app
						.getCustomService()
						.getDatabaseManager()
						.updateHadSend(message.getMsgId(),false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fileTransferHandler.logError(fileTransferHandler
					.getTransferError(transfer));
			transfer.cancel();
		}
	}
}
