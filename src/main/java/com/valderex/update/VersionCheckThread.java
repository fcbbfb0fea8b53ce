/*
 * Checks for an update on a background thread. It posts 20003 to the shared handler, fetches
 * cwatchinfo.txt from the download base URL and reads its apk_ver field as JSON. The field's
 * digits are compared with the installed versionCode, which leads to 20004 (no update) or 20005
 * (update). A missing field or any failure along the way posts 20002.
 */
package com.valderex.update;

import android.content.Context;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

class VersionCheckThread extends Thread 
{
	private final Context context;
	
	VersionCheckThread(Context ct) 
	{
		context = ct;
	}
	
	@Override
	public void run() 
	{
		try {
			if (UpdateManager.handler != null)
				UpdateManager.handler.sendEmptyMessage(20003);
			
			BasicHttpParams params = new BasicHttpParams();
			// Three-second limits apply to both connecting and waiting for data, so an unreachable
			// server ends in 20002 rather than hanging the thread.
			int timeout = 3 * 1000;
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
			
			HttpGet get = new HttpGet(UpdateManager.downloadBaseUrl + "cwatchinfo.txt");
			HttpClient httpClient = new DefaultHttpClient(params);
			String res = httpClient.execute(get, new BasicResponseHandler());
			httpClient.getConnectionManager().shutdown();
			// When the response declares no charset, it is decoded as ISO-8859-1; re-encoding with
			// that charset recovers the raw bytes, which are then read as GBK.
			res = new String(res.getBytes("ISO-8859-1"), "GBK");
			Log.d("UpdateManager", "Response: " + res);
			JSONObject json = new JSONObject(res);
			
			if (!json.has("apk_ver")) {
				Log.d("UpdateManager", "MSG_INVALID_RESULT");
				if (UpdateManager.handler != null)
					UpdateManager.handler.sendEmptyMessage(20002);
				return;
			}
			
			String version = json.getString("apk_ver");
			
			Log.d("UpdateManager", "Version: " + version);
			
			// The digits are joined before comparing, so "1.0.5" becomes 105 and is compared with
			// the integer versionCode.
			version = UpdateManager.extractDigits(version);
			
			Log.d("UpdateManager", "Version: " + version);
			
			int latestVersionCode = Integer.valueOf(version).intValue();
			
			int currentVersionCode = UpdateManager.getVersionCode(context);
			
			// An equal version counts as up to date, so only a strictly greater server version
			// posts 20005.
			if (latestVersionCode <= currentVersionCode) {
				Log.d("UpdateManager", "MSG_NO_UPDATE");
				if (UpdateManager.handler != null)
					UpdateManager.handler.sendEmptyMessage(20004);
			} else {
				Log.d("UpdateManager", "MSG_HAVE_UPDATE");
				if (UpdateManager.handler != null)
					UpdateManager.handler.sendEmptyMessage(20005);
			}
		} catch (Exception e) {
			Log.d("UpdateManager", e.toString());
			Log.d("UpdateManager", "MSG_INVALID_RESULT");
			if (UpdateManager.handler != null)
				UpdateManager.handler.sendEmptyMessage(20002);
		}
	}
}
