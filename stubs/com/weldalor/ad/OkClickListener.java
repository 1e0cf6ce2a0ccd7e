// Stand-in for the ad SDK's OkClickListener helpers: dipToPx, and getAdFilePath giving an ad's file under
// download/ads/<id>/ on external storage.
package com.weldalor.ad;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OkClickListener {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static String getAdFilePath(Context context, String fileName, int id) {
		return new File(Environment.getExternalStorageDirectory(), "download/ads/" + id + "/" + fileName).getAbsolutePath();
	}
}
