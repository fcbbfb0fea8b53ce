// Stand-in for the Baidu Map SDK's MKOfflineMapListener (com.baidu.mapapi.map.offline, Map SDK 3.x): receives
// offline map download events.
package com.baidu.mapapi.map.offline;

/**
 * Receives offline map events; for MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state is the city id.
 */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
