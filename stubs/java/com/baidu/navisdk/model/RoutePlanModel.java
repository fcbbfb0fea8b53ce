// Stand-in for the Baidu Navi SDK's RoutePlanModel (com.baidu.navisdk.model, Navi SDK 1.x): the route last
// planned, as BNRoutePlaner leaves it in NaviDataEngine.
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * A planned route's start and end nodes and their names.
 */
public class RoutePlanModel {
	private final RoutePlanNode startNode;
	private final RoutePlanNode endNode;

	public RoutePlanModel(RoutePlanNode startNode, RoutePlanNode endNode) {
		this.startNode = startNode;
		this.endNode = endNode;
	}

	public RoutePlanNode getStartNode() {
		return startNode;
	}

	public RoutePlanNode getEndNode() {
		return endNode;
	}

	/** The start node's name. */
	public String getStartName(Context context, boolean detail) {
		return startNode.mName;
	}

	/** The end node's name. */
	public String getEndName(Context context, boolean detail) {
		return endNode.mName;
	}
}
