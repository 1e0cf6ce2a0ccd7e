// Stand-in for the ad SDK's AdSimpleItemView: a plain row (icon, title, "已安装" mark) that shows what its
// setters are given.
package com.weldalor.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdSimpleItemView extends LinearLayout {

	private ImageView icon;

	private TextView title;

	private TextView installed;

	public AdSimpleItemView(Context context) {
		super(context);
		icon = new ImageView(context);
		addView(icon);
		title = new TextView(context);
		addView(title);
		installed = new TextView(context);
		installed.setText("已安装");
		installed.setVisibility(View.GONE);
		addView(installed);
	}

	public void reset() {
		icon.setImageDrawable(null);
	}

	public void setIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setInstalled(boolean isInstalled) {
		installed.setVisibility(isInstalled ? View.VISIBLE : View.GONE);
	}
}
