/*
 * Opens ExplorerActivity with no extension filter so any file can be picked; the choice returns to
 * the chat activity under request code 6.
 */
package com.valderex.customservice;

import android.content.Intent;
import android.view.View;

class FileExplorerClickListener implements View.OnClickListener {
	final ChatActivity activity;

	FileExplorerClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,
				ExplorerActivity.class);
		activity.startActivityForResult(intent, 6);
	}
}
