// Stand-in for Baidu's navigation MapStatus (com.baidu.nplatform.comapi.basestruct, Navi SDK 1.x): the
// guidance map's centre (Mercator units), level, rotation, overlook and offsets.
package com.baidu.nplatform.comapi.basestruct;

/**
 * The guidance map's view.
 */
public class MapStatus {
	public int _CenterPtX;
	public int _CenterPtY;
	public float _Level;
	public int _Rotation;
	public int _Overlooking;
	public long _Xoffset;
	public long _Yoffset;
}
