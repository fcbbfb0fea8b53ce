/*
 * Resets the search page when its view is clicked: empties the search box and the loaded products,
 * refreshes the list, then queues a search with an empty keyword, which requests all products.
 */
package com.valderex.customservice;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final SearchProductsActivity activity;
	
	ClearSearchClickListener(SearchProductsActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
		// 清除数据
		activity.clearProducts();
		activity.adapter.notifyDataSetInvalidated();
		// Posting hands the task start to the page's handler instead of starting it inside this
		// click.
		Runnable runnable = new ClearSearchRunnable(this);
		activity.handler.post(runnable);
	}

}
