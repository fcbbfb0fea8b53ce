// Stand-in for the Baidu Map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode, Map SDK 3.x): the point of
// an address. The app never asks for one.
package com.baidu.mapapi.search.geocode;

/**
 * The point of an address.
 */
public class GeoCodeResult {
}
