// Stand-in for the Baidu Location SDK's BDLocationListener (com.baidu.location, Location SDK 4.x): receives
// location fixes.
package com.baidu.location;

/**
 * Receives each location fix on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
