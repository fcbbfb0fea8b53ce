/*
 * Starts a barcode search from the page's search box. An empty box only shows a toast; otherwise
 * the listener clears the loaded products, refreshes the list and posts a SearchRunnable carrying
 * the trimmed barcode.
 */
package com.valderex.customservice;

import android.view.View;
import android.widget.Toast;

import com.valderex.valderex.R;

class SearchClickListener implements View.OnClickListener {
    final SearchProductsActivity activity;

    SearchClickListener(SearchProductsActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		String barcodeNumber = activity.searchEdit.getText().toString().trim();
		if ("".equals(barcodeNumber)){
			// 条码号码不能为空
			Toast.makeText(activity.context,
					R.string.feedback_search_products_cannot_empty_content, Toast.LENGTH_LONG).show();
		} else{
			// 开始按条码查询
			activity.clearProducts();
			// Invalidated before the task runs, so the list stops showing the products that were
			// just cleared.
			activity.adapter.notifyDataSetInvalidated();
			Runnable runnable = new SearchRunnable(this, barcodeNumber);
			activity.handler.post(runnable);
		}
	}

}
