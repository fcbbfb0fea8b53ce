/*
 * Handles the up button in ExplorerActivity. Below the external storage root, it moves currentDir
 * to its parent and redraws the listing. At the root itself, it finishes the activity.
 */
package com.valderex.customservice;

import android.os.Environment;
import android.view.View;

class ParentDirClickListener implements View.OnClickListener {

    ParentDirClickListener(ExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Canonical paths are compared so that a linked or relative form of the root still
            // matches.
            String rootDir = Environment.getExternalStorageDirectory().getCanonicalPath();
            if (!activity.currentDir.getCanonicalPath().equals(rootDir)) {
                activity.currentDir = activity.currentDir.getParentFile();
                activity.currentFiles = activity.currentDir.listFiles();
                activity.showFiles(activity.currentFiles);
            } else {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ExplorerActivity activity;

}
