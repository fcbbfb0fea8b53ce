/*
 * Receives XMPP file offers and starts outgoing transfers, each on its own thread. setConnection
 * builds the FileTransferManager and registers this object, so offers reach fileTransferRequest
 * only after that call. Each accepted offer gets a unique file in the downloads folder and an
 * IncomingFileRunnable that receives it. sendFile hands its work to an OutgoingFileRunnable. Both
 * runnables report failures through logError and getTransferError.
 */
package com.valderex.customservice;

import android.content.Context;
import android.util.Log;

import com.valderex.valderex.R;
import com.alnora.message.ChatMessage;

import java.io.File;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

public class FileTransferHandler implements FileTransferListener {
	private String logTag ="";
	private XMPPConnection connection = null;
	FileTransferManager transferManager = null;
	public FileTransferHandler(Context context){
		// The log tag comes from string resources, which is why construction needs a Context.
		logTag = context.getString(R.string.feedback_log_tag);
	}
	void logError(String text){
		Log.e(logTag, text);
	}

	/**
	 * Joins the transfer's error and exception text, either of which may be absent; when neither
	 * is set, the result is an empty string.
	 */
	public String getTransferError(FileTransfer transfer){
		String error = "";
		try{
			if(transfer.getError() != null){
				error += ""+transfer.getError();
			}
			if(transfer.getException() != null){	
				error += ""+transfer.getException();
			}
		
		}catch(Exception e){
			
		}
		return error;
	}
	
	public void sendFile(final File file, final String descr,
			final String jid, final ChatMessage message) {
		try {
			new Thread(new OutgoingFileRunnable(this, file, jid, descr,
					message)).start();
			Log.e("XMPP", jid);
			Log.e("XMPP", file.getAbsolutePath());
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param connection
	 *            连接
	 */
	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
		try {
			this.transferManager = new FileTransferManager(this.connection);
			this.transferManager.addFileTransferListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void fileTransferRequest(final FileTransferRequest request) {
		try {
			// 创建本地文件
			int idx = 0;
			File localdir = new File(CustomServiceActivity.app.getCustomService()
					.getStrFileDownloads());
			// keep only the name part so the sender cannot point outside the downloads folder
			File localFile = new File(localdir,
					new File(request.getFileName()).getName());
			String localPath = localFile.getAbsolutePath();
			// Inserts a growing counter before the last dot until the name is unused, so
			// report.pdf becomes report(1).pdf and then report(2).pdf. Each candidate is built
			// from the first path, so counters do not stack. A path without a dot gets the counter
			// at the end.
			while (localFile.exists()) {
				++idx;
				int index = localPath.lastIndexOf(".");
				String newPath;
				if (index > -1) {
					newPath = localPath.substring(0, index) + "(" + idx + ")"
							+ localPath.substring(index, localPath.length());
				} else {
					newPath = localPath + "(" + idx + ")";
				}
				localFile = new File(newPath);
			}
			localFile = new File(localFile.getAbsolutePath());
			// Taken at once, so a second offer of the same name gets the next counter.
			localFile.createNewFile();
			//接受文件
			final IncomingFileTransfer ift = request.accept();
			try {
				new Thread(new IncomingFileRunnable(this, request, ift,
						localFile)).start();
			} catch (Exception e) {
				logError(e.getMessage());
			}
		} catch (Exception e) {
		}
	}
}
