// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the device's position is not rebuilt): one position fix.
package com.baidu.location;

public class BDLocation {
	/** Kinds of a successful fix; any other kind means the position could not be found. */
	public static final int TypeGpsLocation = 61, TypeNetWorkLocation = 161, TypeOffLineLocation = 66,
			TypeCacheLocation = 65;

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The position comes from a setting, so every fix counts as a satellite one. */
	public int getLocType() {
		return TypeGpsLocation;
	}
}
