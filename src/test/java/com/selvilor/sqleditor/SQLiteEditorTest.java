/*
 * Starts the main activity and checks each of the four tab labels. Selecting each tab must show
 * the matching fragment class, visible, at the same ViewPager index.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.x.selvilor.sqleditor.R;

@RunWith(RobolectricTestRunner.class)
public class SQLiteEditorTest {

	@Test
	public void startsWithFourTabsAndSwitchesThroughTheirFragments() {
		SQLiteEditor activity = Robolectric.buildActivity(SQLiteEditor.class).setup().get();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		String[] tags = { "apps", "files", "bookmarks", "history" };
		String[] labels = { "应用程序", "文件", "书签", "历史记录" };
		Class[] fragments = { AppListFragment.class, FileBrowserFragment.class, BookmarksFragment.class, RecentFragment.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getIndicatorLabel());
			tabHost.setCurrentTab(i);
			// Idling lets the pager switch and the fragment attach before they are checked.
			shadowOf(Looper.getMainLooper()).idle();
			// The tag is the one FragmentPagerAdapter gives the page at position i.
			Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			assertTrue(fragments[i].isInstance(shown));
			assertTrue(shown.isVisible());
			assertEquals(i, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		}
	}
}
