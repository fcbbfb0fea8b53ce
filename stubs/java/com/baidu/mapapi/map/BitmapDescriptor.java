// Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map.BitmapDescriptor, Map SDK 3.x):
// a marker image. The app only passes null.
package com.baidu.mapapi.map;

/**
 * A marker image.
 */
public class BitmapDescriptor {
}
