// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (the push service is not rebuilt): records whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;

/** No push service is reached; stopPush and resumePush only record the state, and onResume/onPause (activity statistics) do nothing. */
public class JPushInterface {
	private static volatile boolean stopped;

	private JPushInterface() {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
