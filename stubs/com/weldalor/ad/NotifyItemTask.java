// Stand-in for the ad SDK's NotifyItemTask: posted when an ad changes, it tells the adapter to redraw.
package com.weldalor.ad;

public class NotifyItemTask implements Runnable {

	private AdListAdapter adapter;

	public NotifyItemTask(AdListAdapter adapter, AdInfo ad) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.notifyDataSetChanged();
	}
}
