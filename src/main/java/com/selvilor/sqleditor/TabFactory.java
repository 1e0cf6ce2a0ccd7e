package com.selvilor.sqleditor;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Placeholder content for a tab: the page itself is shown by the ViewPager.
 */
final class TabFactory implements TabHost.TabContentFactory {

	private final Context context;

	TabFactory(Context context) {
		this.context = context;
	}

	@Override
	public final View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
