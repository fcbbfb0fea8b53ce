// Stand-in for the Baidu Navi SDK's BNRoutePlaner (com.baidu.navisdk.comapi.routeplan, Navi SDK 1.x): the
// client of Baidu's route planning. A plan from the first node to the last becomes the RoutePlanModel that
// NaviDataEngine.getModel("RoutePlanModel") returns; the observer hears start then success. Fewer than two
// nodes, a coordinate off the globe, or a start equal to the end cannot be planned: the observer hears
// fail and the call returns false.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

/**
 * Plans routes between nodes (coordinates in 1e-5 degree).
 */
public class BNRoutePlaner {
	private static final BNRoutePlaner instance = new BNRoutePlaner();

	private RoutePlanObserver observer = null;
	private IRouteResultObserver resultObserver = null;
	private int calcMode = 0;

	private BNRoutePlaner() {
	}

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	/** Sets the observer of rerouting while guiding (null to drop it). */
	public void setObserver(RoutePlanObserver observer) {
		this.observer = observer;
	}

	public void setCalcMode(int mode) {
		calcMode = mode;
	}

	/** The calc mode last set. */
	public int getCalcMode() {
		return calcMode;
	}

	public void setRouteResultObserver(IRouteResultObserver observer) {
		resultObserver = observer;
	}

	/**
	 * Plans the route from the first node to the last and reports it to the result observer; false (and
	 * onRoutePlanFail) when the nodes cannot be planned.
	 */
	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
		// netMode is ignored here, while the real planner uses it to choose between online and
		// offline planning.
		if (!isPlannable(nodes)) {
			if (resultObserver != null) {
				resultObserver.onRoutePlanFail();
			}
			return false;
		}
		if (resultObserver != null) {
			resultObserver.onRoutePlanStart();
		}
		NaviDataEngine.getInstance().addModel("RoutePlanModel", new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1)));
		if (resultObserver != null) {
			resultObserver.onRoutePlanSuccess();
		}
		return true;
	}

	/** Fits the whole route on the screen; the stand-in draws no map. */
	public void zoomToRouteBound() {
	}

	private static boolean isPlannable(ArrayList<RoutePlanNode> nodes) {
		if (nodes == null || nodes.size() < 2) {
			return false;
		}
		for (RoutePlanNode n : nodes) {
			if (n == null || Math.abs(n.getLatitudeE6()) > 9000000 || Math.abs(n.getLongitudeE6()) > 18000000) {
				return false;
			}
		}
		RoutePlanNode start = nodes.get(0);
		RoutePlanNode end = nodes.get(nodes.size() - 1);
		return start.getLatitudeE6() != end.getLatitudeE6() || start.getLongitudeE6() != end.getLongitudeE6();
	}
}
