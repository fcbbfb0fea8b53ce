// Stand-in for the Baidu Navi SDK's SearchPoi (com.baidu.navisdk.model.datastruct, Navi SDK 1.x): a place found
// by the navigator's category search.
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A found place: where it shows on the map and its name.
 */
public class SearchPoi {
	public GeoPoint mViewPoint;
	public String mName;

	public SearchPoi() {
	}
}
