// Stand-in for the ad SDK's AdLoadThread, which fetches more ads for an adapter: no ad server here, so
// the thread runs and brings no ads.
package com.weldalor.ad;

public class AdLoadThread extends Thread {

	public AdLoadThread(AdListAdapter adapter) {
	}
}
