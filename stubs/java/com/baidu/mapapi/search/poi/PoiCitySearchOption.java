// Stand-in for the Baidu Map SDK's PoiCitySearchOption (com.baidu.mapapi.search.poi, Map SDK 3.x): the
// request of a keyword search within a city.
package com.baidu.mapapi.search.poi;

/**
 * A city and a keyword to search for.
 */
public class PoiCitySearchOption {
	String mCity = null;
	String mKeyword = null;

	public PoiCitySearchOption() {
	}

	public PoiCitySearchOption city(String city) {
		this.mCity = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.mKeyword = keyword;
		return this;
	}
}
