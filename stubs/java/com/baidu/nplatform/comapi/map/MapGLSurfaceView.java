// Stand-in for Baidu's MapGLSurfaceView (com.baidu.nplatform.comapi.map, Navi SDK 1.x): the navigation map,
// drawn with OpenGL by the real SDK. The stand-in is a plain, empty view.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

/**
 * The guidance map's view; the stand-in draws no map.
 */
public class MapGLSurfaceView extends View {

	public MapGLSurfaceView(Context context) {
		super(context);
	}
}
