// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (the device's position is not rebuilt): receives the fixes LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
