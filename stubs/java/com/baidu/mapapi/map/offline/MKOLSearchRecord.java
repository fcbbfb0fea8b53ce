// Stand-in for the Baidu Map SDK's MKOLSearchRecord (com.baidu.mapapi.map.offline, Map SDK 3.x): a city
// whose offline map can be downloaded.
package com.baidu.mapapi.map.offline;

/**
 * A city of the offline map list: its id, name and data size in bytes.
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
}
