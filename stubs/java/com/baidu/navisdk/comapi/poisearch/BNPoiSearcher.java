// Stand-in for the Baidu Navi SDK's BNPoiSearcher (com.baidu.navisdk.comapi.poisearch, Navi SDK 1.x): the
// navigator's category search around a point, used only by its own guidance panel. The stand-in has no
// offline search engine and no category data: a search is refused (false, so no event follows).
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Searches places by category around a point for the guidance screen.
 */
public class BNPoiSearcher {
	private static final BNPoiSearcher instance = new BNPoiSearcher();
	private final ArrayList<BNPoiSearcherObserver> observers = new ArrayList<BNPoiSearcherObserver>();

	private BNPoiSearcher() {
	}

	public static BNPoiSearcher getInstance() {
		return instance;
	}

	public void setObserver(BNPoiSearcherObserver observer) {
		observers.add(observer);
	}

	public void deleteObserver(BNPoiSearcherObserver observer) {
		observers.remove(observer);
	}

	public void cancelQuery() {
	}

	/**
	 * Whether the engine of that net mode (0 offline, 1 online) exists; the stand-in has no offline engine.
	 */
	public boolean isCreateSuccess(int netMode) {
		return netMode != 0;
	}

	/**
	 * Starts a category search; false means it was refused and no event will follow.
	 */
	public boolean asynSpaceSearchByCatalog(int catalogId, SearchCircle circle, int pageSize, int netMode) {
		return false;
	}

	public void updateBkgCache(ArrayList<GeoPoint> points, int searchType) {
	}

	public void clearBkgCache() {
	}
}
