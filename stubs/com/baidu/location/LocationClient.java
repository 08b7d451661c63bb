// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the device's position is not rebuilt): reports a position taken from a setting.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * start and requestLocation (while started) each post one fix to the listeners on the main
 * thread. Its latitude and longitude are the system properties location.latitude and
 * location.longitude, by default a point in the district (29.53, 106.57). stop drops the fixes not
 * yet delivered.
 */
public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	public void stop() {
		started = false;
		main.removeCallbacksAndMessages(null);
	}

	private void report() {
		final BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("location.latitude", "29.53")),
				Double.parseDouble(System.getProperty("location.longitude", "106.57")));
		main.post(() -> {
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		});
	}
}
