// Stand-in for the ad SDK's AdCardView: a plain card (icon, title, summary, detail, rating, "已安装" mark)
// that shows what its setters are given.
package com.weldalor.ad;

import android.content.Context;
import android.widget.TextView;

public class AdCardView extends AdItemView {

	private TextView summary;

	private TextView detail;

	private TextView rating;

	public AdCardView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		summary = addText();
		detail = addText();
		rating = addText();
	}

	public void setSummary(String text) {
		summary.setText(text);
	}

	public void setDetail(String text) {
		detail.setText(text);
	}

	public void setRating(float value) {
		rating.setText("★ " + value);
	}
}
