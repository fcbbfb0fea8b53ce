/*
 * Launches the camera app to record a video into a timestamped file under the custom service's
 * media folder. The chosen path is kept on addVideoCameraLayout's tag, so the activity's result
 * handling for request code 5 can find the file once recording returns.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CameraVideoClickListener implements View.OnClickListener {
	final ChatActivity activity;

	CameraVideoClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String time = "" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
				.format(new Date());
		final String path = activity.app.getCustomService()
				.getStrFileMedias()
				+ "/"
				+ "video_"
				+ time + "s.mp4";
		
		
		activity.addVideoCameraLayout.setTag(path);
		Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
		intent.putExtra("output", Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, 5);
	}
}
