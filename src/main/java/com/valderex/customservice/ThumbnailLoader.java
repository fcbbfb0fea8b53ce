/*
 * Downloads one product's thumbnail on a thread started by ProductAdapter and shows it in that
 * product's cached row. The URL comes from the product's status field, which parseResponse fills
 * from the thumbnail element. The row is looked up in thumbnailViews by the product id string and
 * updated through runOnUiThread, because views may be changed only on the UI thread. If the list
 * is missing or empty by then, the bitmap is recycled instead.
 */
package com.valderex.customservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.valderex.valderex.R;
import com.alnora.message.ChatInfo;

import java.io.InputStream;
import java.net.URL;

class ThumbnailLoader implements Runnable {
	final ProductAdapter adapter;
    private final ChatInfo product;
    
    ThumbnailLoader(ProductAdapter adapter, ChatInfo product)
    {
    	this.adapter = adapter;
        this.product = product;
    }
	
	@Override
	public void run() {
		try{
			URL url = new URL(product.getStatus());
			InputStream inStream = url.openStream();
			final Bitmap bitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();
			boolean isChange = true;
			if (null == adapter.activity.loadedItems || adapter.activity.loadedItems.size() == 0) isChange = false;
			if (isChange){
				// The bitmap is kept in activity.bitmaps even when no cached row is found for this
				// product.
				adapter.activity.bitmaps.add(bitmap);
				// 加载到前台页面上
				if (adapter.activity.thumbnailViews.containsKey("" + product.getSessionType())){
					final View view = (View)adapter.activity.thumbnailViews.get("" + product.getSessionType());
					adapter.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageView thumbnailImgView = (ImageView)view.findViewById(R.id.iv_thumbnail);
							thumbnailImgView.setImageBitmap(bitmap);
							view.invalidate();
						}
					});
				}
			} else{
				// 表示已经退出或者已经更新了列表
				bitmap.recycle();
			}
		} catch (Exception exp){
			// Any failure, such as a malformed URL or a read error, leaves the row without an
			// image.
			exp.printStackTrace();
		}
	}
}
