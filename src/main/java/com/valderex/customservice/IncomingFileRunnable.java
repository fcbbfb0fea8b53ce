/*
 * Receives one accepted file on a background thread and waits for the transfer to end. If it
 * completes, the file is recorded as an incoming chat message: it is saved through the custom
 * service's database manager and then passed to its message record listeners. Any other end state
 * is only logged. FileTransferHandler creates this runnable with the request, the accepted
 * transfer and the reserved local file.
 */
package com.valderex.customservice;

import com.alnora.message.BitmapUtils;
import com.alnora.message.ChatMessage;

import java.io.File;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

class IncomingFileRunnable implements Runnable {
	final FileTransferHandler fileTransferHandler;
	private final FileTransferRequest request;
	private final IncomingFileTransfer transfer;
	private final File file;

	IncomingFileRunnable(FileTransferHandler fileTransferHandler,
			FileTransferRequest req, IncomingFileTransfer trans, File f) {
		this.fileTransferHandler = fileTransferHandler;
		this.request = req;
		this.transfer = trans;
		this.file = f;
	}

	@Override
	public void run() {
		String sideJid = request.getRequestor();
		String meJid = CustomServiceActivity.app.getCustomService().getStrMsgMeJid();
		String fileSize = ChatMessage.formatFileSize(request.getFileSize());
		// A description code of 0 becomes 4, so the adapter shows a received file by its name
		// rather than as plain message text.
		int mediaType = ChatMessage.mediaTypeCode(request.getDescription());
		if ( mediaType == 0)
			mediaType = 4;
		// Drops the resource part after the last slash, so user@host/phone becomes user@host and
		// the message is stored under the bare address.
		int pos = sideJid.lastIndexOf("/");
		if (pos > 0)
			sideJid = sideJid.substring(0, pos);
		try {
			transfer.recieveFile(this.file);
		} catch (SmackException e) {
			fileTransferHandler.logError(e.getMessage());
		}
		// Polls once a second until the transfer is done, cancelled or in error.
		while (!transfer.isDone()
				&& !transfer.getStatus().equals(FileTransfer.Status.cancelled)
				&& !transfer.getStatus().equals(FileTransfer.Status.error)) {
			// 更新进度
			if (transfer.getStatus().equals(FileTransfer.Status.in_progress)) {
				// Progress is truncated to a percentage with two decimals: 0.123456 gives 1234.56,
				// cut to 1234, then 12.34.
				double progress = (int)(transfer.getProgress()*10000)/100.0;
				fileTransferHandler.logError(progress+"");
			} else if (transfer.getStatus().equals(FileTransfer.Status.error)) {
				fileTransferHandler.logError(fileTransferHandler
						.getTransferError(transfer));
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				fileTransferHandler.logError(e.getMessage());
			}
		}
		// 根据执行结果提示
		if (transfer.getStatus().equals(FileTransfer.Status.complete)) {// 成功
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setMsgInfo(file.getAbsolutePath());
			chatMessage.setSideJid(sideJid);
			chatMessage.setMeJid(meJid);
			chatMessage.setSendTime(ChatMessage
					.formatTimestamp("yyyy-MM-dd HH:mm:ss"));
			chatMessage.setSend(false);
			chatMessage.setHadSend(true);
			chatMessage.setMediaType(mediaType);
			chatMessage.setMediaSize(fileSize);
			// Only type 1 gets a decoded thumbnail, which the adapter draws beside the file name;
			// if decoding fails, the error is logged and the message is still saved.
			if (chatMessage.getMediaType() == 1) {
				try {
					chatMessage.setThumbnail(BitmapUtils
							.decodeSampledBitmap(chatMessage.getMsgInfo()));
				} catch (Exception e) {
					fileTransferHandler.logError(e.getMessage());
				}
			}
			CustomServiceActivity.app.getCustomService().getDatabaseManager()
					.saveMessage(chatMessage);
			CustomServiceActivity.app.getCustomService().notifyMessageRecordListeners(chatMessage);
		} else {
			fileTransferHandler.logError(fileTransferHandler
					.getTransferError(transfer));
		}

	}
}
