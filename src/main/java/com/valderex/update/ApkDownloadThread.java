/*
 * Downloads an update package on a worker thread through UpdateManager.downloadFile. Start,
 * finish, cancel and failure are reported as message codes to UpdateManager's shared handler, and
 * its shared dialog is dismissed when the run ends.
 */
package com.valderex.update;

import android.util.Log;

class ApkDownloadThread extends Thread {
	
	private final String url;
	private final String fileName;
	
	ApkDownloadThread(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		try {
			
			// Reset first, so an earlier cancel does not mark this run as cancelled.
			UpdateManager.cancelled = false;
			
			// Download started
			if (null != UpdateManager.handler) {
				UpdateManager.handler.sendEmptyMessage(20007);	
			}
			
			if (UpdateManager.downloadFile(url, fileName)) {	
				
				UpdateManager.apkPath = fileName;
				Log.d("UpdateManager", "ApkFileName: " + UpdateManager.apkPath);
				
				// Download finished
				if (null != UpdateManager.handler) {
					UpdateManager.handler.sendEmptyMessage(20008);	
				}
			}
			else {
			
				// A false result counts as a cancel only if UpdateCancelListener set the flag
				// during the download.
				if (UpdateManager.cancelled) {
					// Download cancelled
					if (null != UpdateManager.handler) {
						UpdateManager.handler.sendEmptyMessage(20009);	
					}
				}
				else 
				{
					// Download failed
					if (null != UpdateManager.handler) {
						UpdateManager.handler.sendEmptyMessage(20010);
					}	
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
			if (null != UpdateManager.handler) {
				UpdateManager.handler.sendEmptyMessage(20010);
			}
		}
		finally 
		{
			if (null != UpdateManager.dialog)
				UpdateManager.dialog.dismiss();
			if (null != UpdateManager.dialog)
				UpdateManager.dialog = null;
		}
	}
}
