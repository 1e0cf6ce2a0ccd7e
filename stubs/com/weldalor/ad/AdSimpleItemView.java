// Stand-in for the ad SDK's AdSimpleItemView: a plain row (icon, title, "已安装" mark) that shows what its
// setters are given.
package com.weldalor.ad;

import android.content.Context;

public class AdSimpleItemView extends AdItemView {

	public AdSimpleItemView(Context context) {
		super(context);
	}

	public void reset() {
		setIcon(null);
	}
}
