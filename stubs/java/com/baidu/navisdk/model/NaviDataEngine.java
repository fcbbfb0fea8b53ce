// Stand-in for the Baidu Navi SDK's NaviDataEngine (com.baidu.navisdk.model, Navi SDK 1.x): the navigator's
// store of data models by name ("RoutePlanModel", "PoiSearchModel").
package com.baidu.navisdk.model;

import java.util.HashMap;

/**
 * Holds the navigator's data models by name.
 */
public class NaviDataEngine {
	private static final NaviDataEngine instance = new NaviDataEngine();
	private final HashMap<String, Object> models = new HashMap<String, Object>();

	private NaviDataEngine() {
		models.put("PoiSearchModel", new PoiSearchModel());
	}

	public static NaviDataEngine getInstance() {
		return instance;
	}

	/** Stores a model under its name, replacing the previous one. */
	public void addModel(String name, Object model) {
		models.put(name, model);
	}

	/** The model of that name, or null. */
	public Object getModel(String name) {
		return models.get(name);
	}
}
