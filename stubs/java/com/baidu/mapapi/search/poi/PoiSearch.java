// Stand-in for the Baidu Map SDK's PoiSearch (com.baidu.mapapi.search.poi.PoiSearch, Map SDK 3.x): the client
// of Baidu's POI search server. It answers from the class-path resource stubs/data/poi.txt (lines
// "city|name|address|latitude|longitude", bd09ll): the places of the requested city whose name or address
// contains the keyword (ignoring case), in file order, delivered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches places by keyword within a city.
 */
public class PoiSearch {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener = null;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the places of option's city matching its keyword and hands them to the listener on the main
	 * thread; false if the data cannot be read.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		final ArrayList<PoiInfo> found = new ArrayList<PoiInfo>();
		try {
			InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("stubs/data/poi.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				String city = f[0].trim();
				String name = f[1].trim();
				String address = f[2].trim();
				if (option.mKeyword == null || option.mKeyword.isEmpty() || !city.equals(option.mCity)) {
					continue;
				}
				String keyword = option.mKeyword.toLowerCase(Locale.ROOT);
				if (name.toLowerCase(Locale.ROOT).contains(keyword) || address.toLowerCase(Locale.ROOT).contains(keyword)) {
					PoiInfo poi = new PoiInfo();
					poi.name = name;
					poi.address = address;
					poi.location = new LatLng(Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()));
					found.add(poi);
				}
			}
			reader.close();
		} catch (Exception e) {
			return false;
		}
		// All matches come in one result, with no paging and no error code. An empty list stands
		// for no match, for an empty or missing keyword and for an unknown city alike, while the
		// SDK's PoiResult reports an error for these and delivers results page by page.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult(found));
				}
			}
		});
		return true;
	}

	/**
	 * Drops the listener; a result still on its way is not delivered to it.
	 */
	public void destroy() {
		listener = null;
	}
}
