// Stand-in for the Baidu Navi SDK's PoiSearchModel (com.baidu.navisdk.model, Navi SDK 1.x): the places of the
// navigator's last category search.
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

/**
 * The last category search's places (null before any search).
 */
public class PoiSearchModel {
	private ArrayList<SearchPoi> poiList = null;

	public ArrayList<SearchPoi> getPoiList() {
		return poiList;
	}
}
