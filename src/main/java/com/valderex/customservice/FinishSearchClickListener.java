/*
 * Click handler that finishes the SearchProductsActivity passed to its constructor, closing the
 * search page with no other step.
 */
package com.valderex.customservice;

import android.view.View;

class FinishSearchClickListener implements View.OnClickListener {
    final SearchProductsActivity activity;

    FinishSearchClickListener(SearchProductsActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
