// Stand-in for the ad SDK's AdRatingItemView: a plain rating cell (icon, title, subtitle, rating,
// "已安装" mark) that shows what its setters are given.
package com.weldalor.ad;

import android.content.Context;
import android.widget.TextView;

public class AdRatingItemView extends AdItemView {

	private TextView subtitle;

	private TextView rating;

	public AdRatingItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		subtitle = addText();
		rating = addText();
	}

	public void setSubtitle(String text) {
		subtitle.setText(text);
	}

	public void setRating(float value) {
		rating.setText("★ " + value);
	}
}
