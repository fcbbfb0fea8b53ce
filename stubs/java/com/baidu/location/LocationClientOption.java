// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location, Location SDK 4.x): how a
// LocationClient takes its fixes.
package com.baidu.location;

/**
 * Whether to use GPS, the coordinate system, the interval between fixes (ms; below 1000 means one fix
 * only) and whether fixes carry an address.
 */
public class LocationClientOption {
	boolean openGps = false;
	String coorType = "gcj02";
	int scanSpan = 0;
	boolean isNeedAddress = false;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
