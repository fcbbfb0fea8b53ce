// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode, Map SDK 3.x): the
// address of a point. The app never asks for one.
package com.baidu.mapapi.search.geocode;

/**
 * The address of a point.
 */
public class ReverseGeoCodeResult {
}
