// Stand-in for the ad SDK's DrawableLoader: decodes an image file into a drawable (null if it can't).
package com.weldalor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

	public static Drawable loadFromPath(Context context, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if(bitmap == null)
			return null;
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
