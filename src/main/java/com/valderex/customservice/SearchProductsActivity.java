/*
 * Product search screen. It puts a preset text in the search field, attaches a ProductAdapter to
 * the list view and hands the return, search and search-all buttons to listener classes. It keeps
 * the loaded items, the row views keyed in a map and the decoded bitmaps, and clearProducts
 * empties all three, including when the activity is destroyed.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SearchProductsActivity extends Activity {
	theApp app = null;
	Context context = null;
    Handler handler = new Handler();
    
	ProductAdapter adapter = null;
	private ListView productList = null;
	EditText searchEdit = null;
	private Button returnButton = null;
    private Button searchButton = null;
    private Button searchAllButton = null;
    
    ArrayList loadedItems = new ArrayList();
    /**
     * clearProducts casts each value here to a row view holding an iv_thumbnail image, and each
     * entry in bitmaps to a Bitmap, so only those types may be stored.
     */
    HashMap thumbnailViews = new HashMap();
    ArrayList bitmaps = new ArrayList(); 

    /**
     * Needs the list view and buttons found beforehand, which is why onCreate calls it last; a
     * null view ends the block before the remaining listeners are set.
     */
    private void setupViews()
    {
    	try
		{
			adapter = new ProductAdapter(this);
			productList.setAdapter(adapter);

			returnButton.setOnClickListener(new FinishSearchClickListener(this));
	        searchButton.setOnClickListener(new SearchClickListener(this));
	        searchAllButton.setOnClickListener(new ClearSearchClickListener(this));
		} catch (Exception e) { }
    }
    
    final void clearProducts()
    {
		try
		{
	        Iterator i = thumbnailViews.entrySet().iterator();
	        while (i.hasNext())
	        {
	        	Map.Entry e = (Map.Entry) i.next();
	        	View view = (View) e.getValue();
	        	ImageView iv_thumbnail = (ImageView)view.findViewById(R.id.iv_thumbnail);
	        	iv_thumbnail.setImageBitmap(null);
	        	view.invalidate();
	        }
	        loadedItems.clear();
	        thumbnailViews.clear();
	        // Recycling follows the detaching above, so no row is left drawing a recycled bitmap.
	        recycleBitmaps();
		} catch (Exception e) { }
    }
    
    private void recycleBitmaps()
    {
		try
		{
			// The field is swapped for a new list first, so it is already empty while the old
			// bitmaps are recycled.
			ArrayList list = bitmaps;
			bitmaps = new ArrayList();
			for (int i = 0, len = list.size(); i < len; i++)
			{
				Bitmap bmp = (Bitmap) list.get(i);
				// Each recycle has its own catch, so one failing bitmap is printed and the rest
				// are still recycled.
				try { bmp.recycle(); } catch (Exception e) { e.printStackTrace(); }
			}
			bitmaps.clear();
		} catch (Exception e) { }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_products);
		
		context = this;
		app = (theApp)getApplication();

		try {
			returnButton = (Button) findViewById(R.id.btn_search_return);
			productList = (ListView) findViewById(R.id.lv_products_info);
			searchEdit = (EditText) findViewById(R.id.edt_search_content);
			searchButton = (Button) findViewById(R.id.btn_search_content);
	        searchAllButton = (Button) findViewById(R.id.btn_search_all);
	        
	        String searchText = "-7de59c35c14c";
	        searchEdit.setText(searchText);
			searchEdit.setSelection(searchText.length());
			
			setupViews();
		} catch (Exception e) { }
	}
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so thumbnails are detached and bitmaps recycled as the
		// screen goes away.
		clearProducts();
		super.onDestroy();
	}
}
