/*
 * Starts a SearchProductsTask for the listener's page with an empty keyword, which makes the task
 * call the query-all service instead of the barcode lookup.
 */
package com.valderex.customservice;

class ClearSearchRunnable implements Runnable {
    final ClearSearchClickListener clickListener;

    ClearSearchRunnable(ClearSearchClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

	@Override
	public void run() {
		SearchProductsTask task = new SearchProductsTask(clickListener.activity, clickListener.activity.context,"");
		task.execute();
	}

}
