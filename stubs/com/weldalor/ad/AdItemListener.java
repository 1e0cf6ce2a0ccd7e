// Stand-in for the ad SDK's AdItemListener: what a listener of MainReceiver is told when an ad changes.
package com.weldalor.ad;

public interface AdItemListener {

	void onItemChanged(AdInfo ad);
}
