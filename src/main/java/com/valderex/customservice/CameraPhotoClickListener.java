/*
 * Launches the camera app to take a photo into a timestamped file under the custom service's media
 * folder. The chosen path is kept on addPicCameraLayout's tag, so the activity's result handling
 * for request code 4 can find the file once the camera returns.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CameraPhotoClickListener implements View.OnClickListener {
	final ChatActivity activity;

	CameraPhotoClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String time = "" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
				.format(new Date());
		final String path = activity.app.getCustomService()
				.getStrFileMedias() + "/" + "picture_"
				+ time + "s.jpg";
		activity.addPicCameraLayout.setTag(path);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output",
				Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent,
				4);
	}
}
