// Stand-in for the Baidu Navi SDK's IRouteResultObserver (com.baidu.navisdk.comapi.routeplan, Navi SDK 1.x):
// receives the progress of a route plan.
package com.baidu.navisdk.comapi.routeplan;

/**
 * Receives the progress of a route plan.
 */
public interface IRouteResultObserver {
	void onRoutePlanStart();

	void onRoutePlanSuccess();

	void onRoutePlanYawingSuccess();

	void onRoutePlanYawingFail();

	void onRoutePlanFail();

	void onRoutePlanCanceled();
}
