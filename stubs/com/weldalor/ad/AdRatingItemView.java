// Stand-in for the ad SDK's AdRatingItemView: a plain rating cell (icon, title, subtitle, rating,
// "已安装" mark) that shows what its setters are given.
package com.weldalor.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdRatingItemView extends LinearLayout {

	private ImageView icon;

	private TextView title;

	private TextView subtitle;

	private TextView rating;

	private TextView installed;

	public AdRatingItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		icon = new ImageView(context);
		addView(icon);
		title = new TextView(context);
		addView(title);
		subtitle = new TextView(context);
		addView(subtitle);
		rating = new TextView(context);
		addView(rating);
		installed = new TextView(context);
		installed.setText("已安装");
		installed.setVisibility(View.GONE);
		addView(installed);
	}

	public void setIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setSubtitle(String text) {
		subtitle.setText(text);
	}

	public void setRating(float value) {
		rating.setText("★ " + value);
	}

	public void setInstalled(boolean isInstalled) {
		installed.setVisibility(isInstalled ? View.VISIBLE : View.GONE);
	}
}
