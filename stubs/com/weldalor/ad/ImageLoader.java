// Stand-in for the ad SDK's ImageLoader: no ad server here, so no icon is downloaded and the callback is
// never called.
package com.weldalor.ad;

import android.content.Context;

import com.weldalor.core.DownloadRequest;

public class ImageLoader {

	public static void load(Context context, DownloadRequest request, IconDownloadCallback callback) {
	}
}
