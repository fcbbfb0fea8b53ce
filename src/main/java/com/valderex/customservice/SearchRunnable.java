/*
 * Starts a SearchProductsTask for the given barcode on the listener's page; SearchClickListener
 * posts it to the page's handler after the product list has been cleared.
 */
package com.valderex.customservice;

class SearchRunnable implements Runnable {
    final SearchClickListener clickListener;
    private final String barcodeNumber;

    SearchRunnable(SearchClickListener clickListener, String barcodeNumber)
    {
        this.clickListener = clickListener;
        this.barcodeNumber = barcodeNumber;
    }

	@Override
	public void run() {
		SearchProductsTask task = new SearchProductsTask(clickListener.activity, clickListener.activity.context,barcodeNumber);
		task.execute();
	}

}
