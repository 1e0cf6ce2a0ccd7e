// Stand-in for the ad SDK's MainReceiver, which tells its listeners of installs and downloads: nothing
// here installs or downloads an ad, so a listener is never told anything and is not kept.
package com.weldalor.ad;

public class MainReceiver {

	public static void addListener(AdItemListener listener) {
	}
}
