// Stand-in for the ad SDK's IconDownloadCallback: no icon is downloaded here, so it is never called back.
package com.weldalor.ad;

import android.content.Context;
import android.os.Handler;

public class IconDownloadCallback {

	public IconDownloadCallback(Context context, AdInfo ad, Handler handler) {
	}
}
