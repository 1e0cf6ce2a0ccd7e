// Stand-in for the ad SDK's item views: the part the three share, an icon, a title and the
// "已安装" mark, showing what their setters are given. Each view adds its own texts before the mark.
package com.weldalor.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AdItemView extends LinearLayout {

	private ImageView icon;

	private TextView title;

	private TextView installed;

	AdItemView(Context context) {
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

	/** A text of the view's own, placed before the "已安装" mark. */
	final TextView addText() {
		TextView text = new TextView(getContext());
		addView(text, getChildCount() - 1);
		return text;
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
