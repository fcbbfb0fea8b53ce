/*
 * Item-click handler for the file list in ExplorerActivity. Tapping a file returns its absolute
 * path and name with RESULT_OK and finishes the activity. Tapping a directory makes it currentDir
 * and redraws the list with its children.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    FileItemClickListener(ExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // position indexes currentFiles directly, so the displayed list has to keep the same order
        // as that array.
        if (activity.currentFiles[position].isFile()) {
            Log.e("lv_files", activity.currentFiles[position].getAbsolutePath());
            Intent result = new Intent();
            result.putExtra("path", activity.currentFiles[position].getAbsolutePath());
            result.putExtra("filename", activity.currentFiles[position].getName());
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            return;
        } else {
            // listFiles returns null for a directory it cannot read, and that value is passed on
            // to showFiles.
            File[] children = activity.currentFiles[position].listFiles();
            activity.currentDir = activity.currentFiles[position];
            activity.currentFiles = children;
            activity.showFiles(activity.currentFiles);
        }
    }

    final ExplorerActivity activity;

}
