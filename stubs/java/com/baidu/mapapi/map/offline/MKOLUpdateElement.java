// Stand-in for the Baidu Map SDK's MKOLUpdateElement (com.baidu.mapapi.map.offline, Map SDK 3.x): the state
// of one city's offline map on this device.
package com.baidu.mapapi.map.offline;

/**
 * One city's offline map: how much of it is downloaded (ratio, 0..100), whether newer data exists, and
 * its status.
 */
public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;

	public int cityID;
	public String cityName;
	public int ratio;
	public boolean update;
	public int status;
}
