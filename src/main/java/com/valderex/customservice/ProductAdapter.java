/*
 * Supplies the search page's list from activity.loadedItems and draws each ChatInfo as a product
 * row. Rows are cached in activity.thumbnailViews, keyed by the product id as a string, so each
 * product's row is built once; later calls only refresh its position counter. Building a new row
 * fills its text fields and starts a ThumbnailLoader thread, which finds the row again in the same
 * map to set its image. The ChatInfo fields carry product data under other names, following the
 * mapping in SearchProductsTask.parseResponse.
 */
package com.valderex.customservice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valderex.valderex.R;
import com.alnora.message.ChatInfo;

class ProductAdapter extends BaseAdapter{
    final SearchProductsActivity activity;

    public ProductAdapter(SearchProductsActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public int getCount() {
		return activity.loadedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.loadedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id; rows carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatInfo product = (ChatInfo)activity.loadedItems.get(position);
		// Each product keeps its own row (the thumbnail loader fills it), so a recycled row is not reused.
		View cacheView = null;
		// The key is getSessionType as a string, which parseResponse sets from the product's id
		// attribute, so products with the same id share one row.
		if ((null == cacheView) && activity.thumbnailViews.containsKey("" + product.getSessionType())){
			cacheView = (View)activity.thumbnailViews.get("" + product.getSessionType());
		}
		if (cacheView != null){
			TextView countTxt = (TextView)cacheView.findViewById(R.id.txt_count);
			// The counter is the one-based position over the total; for example position 2 of 5
			// items shows "3/5".
			countTxt.setText((1 + position) + "/" + activity.loadedItems.size());
		} else{
			// 创建新的视图
			cacheView = LayoutInflater.from(activity.context).inflate(R.layout.listview_item_products, null);
			if (null != cacheView){
				try{
					TextView barcodeTxt = (TextView)cacheView.findViewById(R.id.txt_barcode_content);
					TextView seriesTxt = (TextView)cacheView.findViewById(R.id.txt_series_content);
					TextView modelTxt = (TextView)cacheView.findViewById(R.id.txt_model_content);
					TextView sizeTxt = (TextView)cacheView.findViewById(R.id.txt_size_content);
					TextView batteryTxt = (TextView)cacheView.findViewById(R.id.txt_battery_content);
					TextView countTxt = (TextView)cacheView.findViewById(R.id.txt_count);
					// Title holds the barcode, jid the series, lastMessage the model, lastTime the
					// size and avatar the battery, as set in parseResponse.
					barcodeTxt.setText(product.getTitle());
					seriesTxt.setText(product.getJid());
					modelTxt.setText(product.getLastMessage());
					sizeTxt.setText(product.getLastTime());
					batteryTxt.setText(product.getAvatar());
					countTxt.setText((1 + position) + "/" + activity.loadedItems.size());
				} catch (Exception exp){
					// 出现异常
				}
				// Each newly built row gets its own loader thread, which finds the row through
				// thumbnailViews by the same id key stored below.
				Runnable run = new ThumbnailLoader(this, product); 
				new Thread(run).start();
				try{
					activity.thumbnailViews.put("" + product.getSessionType(), cacheView);
				} catch (Exception exp){
					// 出现异常
				}
			}
		}
		return cacheView;
	}
}
