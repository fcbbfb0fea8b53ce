/*
 * Runs an app self-update flow with static methods and shared static state. checkUpdate tests
 * Wi-Fi, then mobile data, and starts a VersionCheckThread; that thread reports its outcome to the
 * registered handler as integer message codes 20001 to 20005. showUpdateDialog builds a progress
 * dialog, keeps its ProgressBar, and then calls beginDownload, which derives a URL and a local
 * .apk file path and hands them to ApkDownloadThread. downloadFile streams a URL into a file,
 * updating progress and posting 20006 after each read, and updateProgress copies that value to the
 * bar. Call setHandler before checkUpdate or any download, or no outcome is reported.
 */
package com.valderex.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.valderex.valderex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateManager {
	/**
	 * Download percentage written by downloadFile and read by updateProgress, so it is only
	 * meaningful while a download runs.
	 */
	private static int progress = 0;
	/**
	 * Checked by the downloadFile loop after each written chunk; while it is true, any download
	 * stops early and reports failure.
	 */
	static boolean cancelled = false;
	/**
	 * Cleared to empty by beginDownload before each download starts.
	 */
	static String apkPath = "";
	static Handler handler = null;
	static Dialog dialog = null;

	private static ProgressBar progressBar = null;

	/**
	 * Base URL of the update server's download folder, read by the version check and the download.
	 */
	public static String downloadBaseUrl = "http://203.0.113.10:8087/download/app/";

	public static String getApkPath() {
		return apkPath;
	}

	/**
	 * Keeps only the ASCII digits in order, so "1.2.3" becomes "123". Null or empty input gives
	 * "0", but text with no digits, such as "beta", gives an empty string, which Integer.valueOf
	 * in VersionCheckThread rejects.
	 */
	public static String extractDigits(String text) {
		try {
			if (text == null || text.length() < 1)
				return "0";
			String digitStr = "";
			int len = text.length();
			for (int i = 0; i < len; ++i) {
				char ch = text.charAt(i);
				if (ch >= '0' && ch <= '9')
					digitStr = digitStr + text.charAt(i);
			}
			return digitStr;
		} catch (Exception e) {
			return "0";
		}
	}

	private static void startDownload(Context context, String url, String saveFile) 
	{
		if (context != null) {
			try {
				new ApkDownloadThread(url, saveFile).start();
			} catch (Exception e) {
			}
		}
	}

	public static void setHandler(Handler h) 
	{
		handler = h;
	}

	/**
	 * Wi-Fi is checked first and mobile data only if Wi-Fi is not connected. When getNetworkInfo
	 * returns null for a type the device lacks, the exception is logged and that type counts as
	 * disconnected.
	 */
	public static boolean isNetworkAvailable(Context context) 
	{
		if (context == null)
			return false;
		boolean result = false;
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = null;
			network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (network.isConnected())
				result = true;
		} catch (Exception e) {
			Log.e("UpdateManager", e.toString());
		}
		if (result)
			return result;
		try {
			if (cm == null)
				cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = null;
			network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (network.isConnected())
				result = true;
		} catch (Exception e) {
			Log.e("UpdateManager", e.toString());
		}
		return result;
	}

	/**
	 * Returns true only when the file exists and the installer activity was started without an
	 * exception; a missing file or a failed launch gives false.
	 */
	public static boolean installApk(Context context, String apkPath) {
		boolean result = false;
		if (context == null || apkPath == null || apkPath.equals(""))
			return result;
		try {
			File f = new File(apkPath);
			if (f != null && f.exists()) {
				Uri uri = Uri.parse("file://" + f.toString());
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(i);
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns 0 on any failure, so any positive server version then counts as newer.
	 */
	public static int getVersionCode(Context context) 
	{
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}

	/**
	 * Falls back to "/mnt/sdcard" when external storage is not mounted.
	 */
	public static String getStoragePath() {
		String path = null;
		try {
			path = "/mnt/sdcard";
			if (isSdCardMounted())
				path = Environment.getExternalStorageDirectory().getPath();
		} catch (Exception e) {
		}
		return path;
	}

	public static void ensureDirectory(String path) {
		try {
			File f = new File(path);
			if (f == null || !f.exists() || !f.isDirectory()) {
				boolean res = f.mkdirs();
				Log.d("UpdateManager", "" + res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static boolean downloadFile(String urlPath, String saveFile) {
		boolean result = false;
		if (urlPath == null || saveFile == null)
			return result;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (!URLUtil.isNetworkUrl(urlPath))
				return result;
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();

			conn.connect();
			// Can be -1 when the server sends no length; the length >= 0 guard below then disables
			// the overrun check.
			long length = conn.getContentLength();

			Log.d("UpdateManager", "Length__: " + length);

			is = conn.getInputStream();
			if (is == null)
				return result;
			File f = new File(saveFile);
			fos = new FileOutputStream(f);
			long total = 0;

			byte[] buf = new byte[1024];
			long n = 0;
			int bytesRead = -1;

			while (true) {
				bytesRead = is.read(buf);
				n += 1;
				total += bytesRead;

				// Computed before the end-of-stream test, so the final read also posts an update.
				// With a length of 2048, the first 1024-byte read gives 50.
				progress = (int) ((float) total / length * 100);

				if (handler != null)
					handler.sendEmptyMessage(20006);

				// Stops on end of stream or once more bytes arrive than the declared length; in
				// that case the overrunning chunk is not written.
				if (bytesRead <= 0 || length >= 0 && total > length)
					break;
				fos.write(buf, 0, bytesRead);
				// Checked after the write, so the chunk in hand is saved before a cancellation
				// takes effect.
				if (cancelled) {
					break;
				}
			}
			Log.d("UpdateManager", "Count___: " + n);
			Log.d("UpdateManager", "Total___: " + total);
			if (fos != null) {
				fos.close();
				fos = null;
			}
			if (is != null) {
				is.close();
				is = null;
			}
			// Success requires a full, uncancelled read with no exception; any exception skips
			// this and returns false.
			if (!cancelled)
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		return result;
	}


	public static void checkUpdate(Context context) 
	{
		if (context == null)
			return;
		try {

			// Without a network no thread is started, and only 20001 is posted.
			if (!isNetworkAvailable(context)) {
				if (handler != null)
					handler.sendEmptyMessage(20001);
			} else
				new VersionCheckThread(context).start();
		} catch (Exception e) {
		}
	}

	public static boolean isSdCardMounted() {
		boolean result = false;
		try {
			result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
		}
		return result;
	}

	public static String prepareDownloadDir(Context context) {
		String path = buildDownloadPath(context);
		ensureDirectory(path);
		return path;
	}

	public static void updateProgress() {
		try {
			if (progressBar != null)
				progressBar.setProgress(progress);
		} catch (Exception e) {
		}
	}

	/**
	 * The trailing separator lets callers append a file name directly, for example giving
	 * "<storage>/Android/data/<package>/" followed by "BrandA.apk".
	 */
	public static String buildDownloadPath(Context context) {
		String path = null;
		if (context == null)
			return path;
		try {
			final String sep = File.separator;
			path = getStoragePath() + sep + "Android" + sep + "data" + sep + context.getPackageName() + sep;
			Log.d("UpdateManager", path);
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * The ProgressBar is captured from the inflated layout before the download starts, so
	 * updateProgress has a target from the first 20006 message. The download begins right after
	 * the dialog is shown.
	 */
	public static void showUpdateDialog(Context context) {
		if (context == null)
			return;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.download_update);

			final LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.layout_update_progress, null);
			progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
			builder.setView(v);

			Dialog d = null;
			builder.setNegativeButton(R.string.soft_update_cancel, new UpdateCancelListener());
			d = builder.create();
			dialog = d;
			d.show();
			beginDownload(context);
		} catch (Exception e) {
		}
	}

	private static void beginDownload(Context context) {
		if (context == null)
			return;
		try {
			String urlLocal = downloadBaseUrl;
			// Build variant selecting the vendor download folder; no vendor case matches this value
			int imeiType = 10;
			switch (imeiType) {
			case 1:
				urlLocal += "BrandB";
				break;
			case 0:
				urlLocal += "BrandA";
				break;
			case 2:
				urlLocal += "BrandC";
				break;
			case 3:
				urlLocal += "BrandD";
				break;
			case 4:
				urlLocal += "BrandE";
				break;
			case 17:
				urlLocal += "BrandF";
				break;
			case 15:
				urlLocal += "TongYong";
				break;
			case 12:
				urlLocal += "BrandG";
				break;
			case 8:
				urlLocal += "BrandH";
				break;
			case 6:
				urlLocal += "BrandI";
				break;
			case 14:
				urlLocal += "BrandJ";
				break;
			case 7:
				urlLocal += "BrandK";
				break;
			case 9:
				urlLocal += "BrandL";
				break;
			case 19:
				urlLocal += "BrandM";
				break;
			case 13:
				urlLocal += "BrandN";
				break;
			}
			// The remote file is always requested with a .txt suffix, for example
			// ".../download/app/BrandA.txt".
			if (!urlLocal.endsWith(".txt"))
				urlLocal += ".txt";
			URL urlObj = new URL(urlLocal);
			String path = urlObj.getPath();
			String downloadDir = prepareDownloadDir(context);

			// Takes the last path segment and swaps .txt for .apk, so "BrandA.txt" is saved
			// locally as "BrandA.apk" in the prepared directory.
			int index = path.lastIndexOf("/");
			String apkName = path.substring(index + 1);
			if (!apkName.endsWith(".apk") && apkName.endsWith(".txt"))
				apkName = (apkName.substring(0, apkName.length() - 4)) + ".apk";

			apkPath = "";

			String apkFile = downloadDir + apkName;
			Log.d("UpdateManager", apkFile);
			startDownload(context, urlLocal, apkFile);
		} catch (Exception e) {
		}
	}
}
