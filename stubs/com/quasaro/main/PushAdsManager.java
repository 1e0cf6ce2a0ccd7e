// Stand-in for the push-ads SDK's PushAdsManager: no push server here; it only records the messages handed
// to it (how many, and the last app key) so a caller can see they arrived.
package com.quasaro.main;

import android.content.Context;

public class PushAdsManager {

	private static PushAdsManager init;

	public int received;

	public String lastKey;

	public static synchronized PushAdsManager getInit() {
		if(init == null)
			init = new PushAdsManager();
		return init;
	}

	public void receivePushMessage(Context context, String appKey) {
		received++;
		lastKey = appKey;
	}
}
