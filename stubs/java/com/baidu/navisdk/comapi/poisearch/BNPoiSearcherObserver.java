// Stand-in for the Baidu Navi SDK's BNPoiSearcherObserver (com.baidu.navisdk.comapi.poisearch, Navi SDK 1.x):
// receives the navigator's POI search events.
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;

/**
 * Receives search events (msgClass 3; msgType 258 success, 259 failure).
 */
public interface BNPoiSearcherObserver {
	void update(BNSubject subject, int msgClass, int msgType, Object arg);
}
