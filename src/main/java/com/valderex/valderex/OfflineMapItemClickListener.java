/*
 * Starts an offline map for the city at the clicked position, switches to the download radio
 * button and refreshes the download list.
 */
package com.valderex.valderex;

import android.view.View;
import android.widget.AdapterView;

class OfflineMapItemClickListener implements AdapterView.OnItemClickListener {
    final OfflineMapActivity activity;

    OfflineMapItemClickListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list position indexes cityIds directly, so the list must keep the same order. A
            // position out of range or a null entry throws and is swallowed, and nothing starts.
            int cityId = (Integer) activity.cityIds.get(position);
            activity.currentCityId = cityId;
            activity.offlineMap.start(cityId);
            // performClick runs downRadio's own click handling before the list is refreshed.
            activity.downRadio.performClick();
            activity.refreshDownloadList();
        } catch (Exception ignored) {
        }
    }
}
