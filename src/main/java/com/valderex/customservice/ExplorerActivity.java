/*
 * File picker over external storage. onCreate reads an optional extension filter, then lists the
 * storage root. showFiles turns a directory listing into sorted list rows and keeps currentFiles
 * in the same order as the rows, so a row position indexes its File. currentDir is the directory
 * whose path is shown in the path text.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valderex.valderex.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExplorerActivity extends Activity {
	
	private Context context = null;
	private ListView fileList;
    private TextView pathText;    
    private ImageView backButton;
    private ArrayList extensions = new ArrayList();
    File currentDir;    
    File[] currentFiles;
    
    /**
     * The "extension" extra is a semicolon-separated list stored in lower case; for example
     * "JPG;png" gives jpg and png. Without the extra the list stays empty, and nothing is
     * filtered.
     */
    private void readExtensionFilter(Intent it) {
    	
    	if (it.hasExtra("extension")) {
    		
    		String strExtension = it.getStringExtra("extension");
    		String[] tokens = strExtension.split(";");
    		for (String aToken : tokens) {
    			extensions.add(aToken.toLowerCase(Locale.getDefault()));
    		}    		
    	}
    }

	@SuppressWarnings("unchecked")
	void showFiles(File[] files) {
		
		ArrayList items = new ArrayList();
		boolean blnExtensionFilter = extensions.size() > 0;
				
		for (int i = 0; i < files.length; i++) {
			
			File file = files[i];
			if (blnExtensionFilter && file.isFile()) {
				
				// Takes the text after the last dot, compared in lower case; a name without a dot
				// yields the whole name, so "README" is kept only if the filter lists "readme".
				// Directories skip this test and always show.
				String strSuffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
				strSuffix = strSuffix.toLowerCase(Locale.getDefault());
				if (!extensions.contains(strSuffix))
					continue;
			}			
			
			Map item = new HashMap();
			if (files[i].isDirectory()) {
				
				item.put("icon", R.drawable.tools_explorer_folder);
				item.put("type", "folder");
				
			} else {
				
				item.put("icon", R.drawable.tools_explorer_file);
				item.put("type", "file");
			}
		
			item.put("filename", file.getName());
			item.put("file", file);
			long lModify = file.lastModified();
			// Rows show the last-modified time with a "modify:" prefix.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			item.put("modify", "modify:" + sdf.format(new Date(lModify)));
			items.add(item);
		}
			
		// Sort filenames
		try {
			Collections.sort(items, new FileSortComparator(this));			
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
		
		// Rebuilt from the sorted rows, so index i matches row i of the adapter.
		this.currentFiles = new File[items.size()];
		for (int i = 0; i < items.size(); i++) {
			Map dataObject = (Map)items.get(i);
			File aFile = (File)dataObject.get("file");
			this.currentFiles[i] = aFile;
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this.context,
				items,
				R.layout.listview_item_explorer,
				new String[] {"filename", "icon", "modify"},
				new int[] { R.id.text_file, R.id.iv_icon, R.id.text_modify});
				
		fileList.setAdapter(adapter);

		try {			 
			pathText.setText(currentDir.getCanonicalPath());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onBackPressed() {
    	
    	// Back does exactly what a click on the back icon does.
    	this.backButton.performClick();
    	return;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Set the content view
		setContentView(R.layout.activity_explorer);
		
		this.context = this;
		
		try {
			
			this.readExtensionFilter(this.getIntent());
			
			this.fileList = (ListView) findViewById(R.id.lv_files);
			this.pathText = (TextView) findViewById(R.id.text_path);
			this.backButton = (ImageView) findViewById(R.id.iv_back);

			fileList.setOnItemClickListener(new FileItemClickListener(this));
			backButton.setOnClickListener(new ParentDirClickListener(this));

			String strRootDir = Environment.getExternalStorageDirectory().getPath();
			File rootDir = new File(strRootDir);
			// If the storage root is missing, nothing is listed and currentDir stays null.
			if (rootDir.exists()) {
				
				currentDir = rootDir;
				showFiles(rootDir.listFiles());
			}

		}
		catch(Exception ex)
		{
		}
	}
}
