package com.selvilor.sqleditor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step: changing the tab moves the pager, and onPageSelected
 * moves the tab. A position indexes both tabs and the TabHost, so tabs must be added through addTab
 * only.
 */
public final class TabsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	private final ArrayList tabs = new ArrayList();
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;

	public TabsPagerAdapter(final FragmentActivity activity, final TabHost tabHost, final ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;

		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public final void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();

		// Position 2 is the bookmarks tab and 3 the history tab. Each list reloads only when its
		// flag is set, and the flag is cleared afterwards.
		switch (position) {
		case 2:
			// open the Bookmarks tab
			if (SQLiteEditor.bookmarksFragment != null && SQLiteEditor.bookmarkAddedFlag) {
				SQLiteEditor.bookmarksFragment.refreshBookmarks();
				SQLiteEditor.bookmarkAddedFlag = false;
			}
			break;
		case 3:
			// open the History tab
			if (SQLiteEditor.recentFragment != null && SQLiteEditor.historyChangedFlag) {
				SQLiteEditor.recentFragment.refreshList();
				SQLiteEditor.historyChangedFlag = false;
			}
		}

		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public final Fragment getItem(int position) {

		// Position follows the order in which addTab was called.
		TabInfo info = (TabInfo) tabs.get(position);
		return Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
	}

	
	public final void addTab(TabHost.TabSpec tabSpec, Class fragmentClass) {

		// The TabHost only needs placeholder content from TabFactory; the page itself comes from
		// getItem(int).
		tabSpec.setContent(new TabFactory(context));

		TabInfo info = new TabInfo(tabSpec.getTag(), fragmentClass);
		tabs.add(info);

		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {

		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Focus is blocked while the tab is switched, so the tab widget does not take focus during
		// a page change. The old setting is restored afterwards.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
