// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (the device's position is not rebuilt): the options set, kept.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String addrType;
	private boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}
}
