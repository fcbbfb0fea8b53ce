// Stand-in for the Baidu Navi SDK's IBNavigatorListener (com.baidu.navisdk.ui.routeguide, Navi SDK 1.x):
// receives the guidance screen's events.
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Receives guidance events; onPageJump 1 = guidance ended, 2 = route plan failed.
 */
public interface IBNavigatorListener {
	void notifyViewModeChanged(int viewMode);

	void onPageJump(int jumpTiming, Object arg);

	void onYawingRequestStart();

	void onYawingRequestSuccess();

	void notifyStartNav();

	void notifyLoacteData(LocData locData);

	void notifySensorData(SensorData sensorData);

	void notifyGPSStatusData(int gpsStatus);

	void notifyNmeaData(String nmea);
}
