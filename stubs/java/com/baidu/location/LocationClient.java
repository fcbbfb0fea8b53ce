// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location.LocationClient, Location SDK 4.x):
// the client of the phone's positioning (GPS, cell and Wi-Fi, resolved by Baidu's server). The device
// stands still at one fixed point (Tiananmen, Beijing, in bd09ll coordinates): after start() it delivers a
// fix at once and then every scanSpan ms, on the main thread, until stop(). With GPS off and no network the
// fix fails: its type is TypeCriteriaException and its position invalid, as the SDK reports it.
package com.baidu.location;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Takes location fixes and hands them to the registered listeners.
 */
public class LocationClient {
	/** The device's position: latitude, longitude (bd09ll), accuracy radius in metres. */
	private static final double DEVICE_LATITUDE = 39.915119;
	private static final double DEVICE_LONGITUDE = 116.403963;
	private static final float DEVICE_RADIUS = 30f;
	/** The address and city the location server gives for that position. */
	private static final String DEVICE_ADDRESS = "北京市东城区东长安街";
	private static final String DEVICE_CITY = "北京市";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	/** Delivers one fix and schedules the next while started. */
	private final Runnable fixTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean gps = option.openGps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			BDLocation location;
			if (gps || cm.getActiveNetworkInfo() != null) {
				// coorType is never read here: every successful fix carries the same bd09ll point
				// with direction 0, while the SDK returns coordinates in the coordinate type set
				// on the option.
				location = new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
						DEVICE_LATITUDE, DEVICE_LONGITUDE, DEVICE_RADIUS, 0f,
						option.isNeedAddress ? DEVICE_ADDRESS : null, option.isNeedAddress ? DEVICE_CITY : null);
			} else {
				location = new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0f, 0f, null, null);
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Starts taking fixes; the first one arrives on the main thread right away.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(fixTask);
	}

	/**
	 * Stops taking fixes; none is delivered after this.
	 */
	public void stop() {
		started = false;
		mainHandler.removeCallbacks(fixTask);
	}
}
