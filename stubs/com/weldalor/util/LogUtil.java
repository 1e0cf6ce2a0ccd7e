// Stand-in for the ad SDK's LogUtil: writes to the Android log.
package com.weldalor.util;

import android.util.Log;

public class LogUtil {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
