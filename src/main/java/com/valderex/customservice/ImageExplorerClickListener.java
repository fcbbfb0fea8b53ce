package com.valderex.customservice;

import android.content.Intent;
import android.view.View;

class ImageExplorerClickListener implements View.OnClickListener {
	final ChatActivity activity;

	ImageExplorerClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,
				ExplorerActivity.class);
		// Limits the explorer to these image extensions. The result returns with request code 7.
		intent.putExtra("extension", "png;jpg;jpeg;bmp;gif");
		activity.startActivityForResult(intent, 7);
	}
}
