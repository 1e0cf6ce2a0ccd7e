// Stand-in for the ad SDK's SdkInitializer: no ad server here, so there is nothing to set up.
package com.weldalor.core;

import android.content.Context;

public class SdkInitializer {

	public static void init(Context context) {
	}
}
