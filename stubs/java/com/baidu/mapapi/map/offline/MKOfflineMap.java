// Stand-in for the Baidu Map SDK's MKOfflineMap (com.baidu.mapapi.map.offline, Map SDK 3.x): the offline map
// manager, which downloads city map data from Baidu's server. The city list comes from the class-path
// resource stubs/data/offline_cities.txt (lines "cityID|cityName|size in bytes"); a download "receives"
// DOWNLOAD_BYTES_PER_TICK bytes every TICK_MS on the main thread, and each step is reported through
// onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId). As the SDK keeps them on the device, the downloaded and
// downloading cities outlive each manager: they are kept for the life of the app.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the cities with offline maps and downloads, pauses and removes them by city id.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	/** Status of a download waiting to be resumed (SDK value). */
	private static final int SUSPENDED = 3;
	/** Status of a complete download (SDK value). */
	private static final int FINISHED = 4;
	/** How often a running download advances. */
	private static final long TICK_MS = 100;
	/** How many bytes a running download receives per tick (2 MiB). */
	private static final int DOWNLOAD_BYTES_PER_TICK = 2 * 1024 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
	/** Downloaded or downloading cities by id, with the bytes received so far. */
	private static final Map<Integer, Long> received = new LinkedHashMap<Integer, Long>();
	private static final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener = null;

	/** Advances every running download by one tick and reports each change. */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			boolean running = false;
			for (MKOLUpdateElement e : new ArrayList<MKOLUpdateElement>(elements.values())) {
				if (e.status != MKOLUpdateElement.DOWNLOADING) {
					continue;
				}
				int size = sizeOf(e.cityID);
				// Progress is simulated rather than transferred from a server. For a
				// 5,000,000-byte city the ticks give 2,097,152 bytes (ratio 41), then 4,194,304
				// (ratio 83), then the min() caps it at 5,000,000 (ratio 100, FINISHED), so the
				// download ends after about 300 ms. The multiplication is done in long, so large
				// sizes do not overflow.
				long got = Math.min(size, received.get(e.cityID) + DOWNLOAD_BYTES_PER_TICK);
				received.put(e.cityID, got);
				e.ratio = (size > 0) ? (int) (got * 100 / size) : 100;
				if (e.ratio >= 100) {
					e.ratio = 100;
					e.status = FINISHED;
				} else {
					running = true;
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
				}
			}
			if (running) {
				mainHandler.postDelayed(this, TICK_MS);
			}
		}
	};

	public MKOfflineMap() {
	}

	/**
	 * Loads the city list and keeps the listener for download events.
	 */
	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		cities.clear();
		try {
			InputStream in = MKOfflineMap.class.getClassLoader().getResourceAsStream("stubs/data/offline_cities.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				MKOLSearchRecord r = new MKOLSearchRecord();
				r.cityID = Integer.parseInt(f[0].trim());
				r.cityName = f[1].trim();
				r.size = Integer.parseInt(f[2].trim());
				cities.add(r);
			}
			reader.close();
		} catch (Exception e) {
			return false;
		}
		// Downloads left running when an earlier manager was destroyed go on.
		mainHandler.postDelayed(tick, TICK_MS);
		return true;
	}

	/**
	 * The cities whose offline maps can be downloaded.
	 */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord c : cities) {
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = c.cityID;
			r.cityName = c.cityName;
			r.size = c.size;
			list.add(r);
		}
		return list;
	}

	/**
	 * A fresh list with the state of every downloaded or downloading city, or null when there is none.
	 */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (elements.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement e : elements.values()) {
			list.add(copyOf(e));
		}
		return list;
	}

	/**
	 * The state of one city's download, or null when the city has none.
	 */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		MKOLUpdateElement e = elements.get(cityId);
		return (e != null) ? copyOf(e) : null;
	}

	/**
	 * Starts (or resumes) downloading a city of the list; false for an unknown city.
	 */
	public boolean start(int cityId) {
		if (sizeOf(cityId) < 0) {
			return false;
		}
		MKOLUpdateElement e = elements.get(cityId);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = cityId;
			e.cityName = nameOf(cityId);
			elements.put(cityId, e);
			received.put(cityId, 0L);
		}
		if (e.status != FINISHED) {
			e.status = MKOLUpdateElement.DOWNLOADING;
			mainHandler.removeCallbacks(tick);
			mainHandler.postDelayed(tick, TICK_MS);
		}
		return true;
	}

	/**
	 * Pauses a running download; false if the city is not downloading.
	 */
	public boolean pause(int cityId) {
		MKOLUpdateElement e = elements.get(cityId);
		if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
			return false;
		}
		e.status = SUSPENDED;
		return true;
	}

	/**
	 * Deletes a city's offline map (stopping its download); false if the city has none.
	 */
	public boolean remove(int cityId) {
		received.remove(cityId);
		return elements.remove(cityId) != null;
	}

	/**
	 * Stops all downloads and drops the listener.
	 */
	public void destroy() {
		mainHandler.removeCallbacks(tick);
		listener = null;
	}

	private int sizeOf(int cityId) {
		for (MKOLSearchRecord c : cities) {
			if (c.cityID == cityId) {
				return c.size;
			}
		}
		return -1;
	}

	private String nameOf(int cityId) {
		for (MKOLSearchRecord c : cities) {
			if (c.cityID == cityId) {
				return c.cityName;
			}
		}
		return "";
	}

	private static MKOLUpdateElement copyOf(MKOLUpdateElement e) {
		MKOLUpdateElement c = new MKOLUpdateElement();
		c.cityID = e.cityID;
		c.cityName = e.cityName;
		c.ratio = e.ratio;
		// Nothing in this class ever sets update to true, so every city reads as having no newer
		// data, while the SDK sets it when the server holds a newer version of that city's map.
		c.update = e.update;
		c.status = e.status;
		return c;
	}
}
