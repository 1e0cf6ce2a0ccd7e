// Stand-in for the ad SDK's IconHandler, the handler told when an ad icon is downloaded: no icon is
// downloaded here, so it is never sent anything.
package com.weldalor.ad;

import android.os.Handler;

public class IconHandler extends Handler {

	public IconHandler(AdListAdapter adapter) {
	}
}
