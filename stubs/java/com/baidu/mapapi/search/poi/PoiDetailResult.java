// Stand-in for the Baidu Map SDK's PoiDetailResult (com.baidu.mapapi.search.poi, Map SDK 3.x): the details of
// one place. The app never asks for them.
package com.baidu.mapapi.search.poi;

/**
 * The details of one place.
 */
public class PoiDetailResult {
}
