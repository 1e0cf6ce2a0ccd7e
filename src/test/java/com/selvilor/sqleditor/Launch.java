/*
 * Builds the launcher activity under Robolectric and selects each tab in turn. It waits until that
 * tab's page shows content, then prints the title, the tab label, the page class and a text dump
 * of the page. shown decides when waiting can stop, print walks the visible view tree, and line
 * flattens each list row into one string.
 */
package com.selvilor.sqleditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.x.selvilor.sqleditor.R;

/**
 * Starts the app as Android would (the launcher activity SQLiteEditor), goes through its four tabs
 * and prints what each shows. Run it with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		SQLiteEditor activity = Robolectric.buildActivity(SQLiteEditor.class).setup().get();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		String[] tags = { "apps", "files", "bookmarks", "history" };
		for (int i = 0; i < tags.length; i++) {
			tabHost.setCurrentTab(i);
			// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id plus ":"
			// plus the position, so that tag finds the page for tab i.
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			// the Apps and Files tabs load on threads of their own
			for (int wait = 0; wait < 200 && !shown(page); wait++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			System.out.println("== " + activity.getTitle() + " | tab " + shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getIndicatorLabel()
					+ " (" + page.getClass().getSimpleName() + ")");
			print((ViewGroup) page.getView(), "   ");
		}
	}

	/**
	 * Content counts as shown when the list is visible with at least one row, or when a visible
	 * empty view other than the LoadingApps one is set. A loading placeholder therefore keeps the
	 * wait going.
	 */
	private static boolean shown(Fragment page) {
		ListView list = (ListView) page.getView().findViewById(android.R.id.list);
		View emptyView = list.getEmptyView();
		return list.getVisibility() == View.VISIBLE && list.getCount() > 0
				|| emptyView != null && emptyView.getId() != R.id.LoadingApps && emptyView.getVisibility() == View.VISIBLE;
	}

	/**
	 * A hidden child is skipped with its whole subtree. A ListView prints at most 12 rows, and a
	 * TextView prints only when it has text.
	 */
	private static void print(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (child instanceof ListView) {
				ListView list = (ListView) child;
				for (int row = 0; row < list.getCount() && row < 12; row++) {
					// A row view is built fresh from the adapter with no view to reuse, so rows
					// print even if they are not laid out.
					System.out.println(indent + "- " + line(list.getAdapter().getView(row, null, list)));
				}
			} else if (child instanceof ViewGroup) {
				print((ViewGroup) child, indent);
			} else if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
				System.out.println(indent + ((TextView) child).getText());
			}
		}
	}

	/**
	 * Non-empty texts of a row's descendants are joined with two spaces, so a row holding "a.db"
	 * and "/x" becomes "a.db  /x". Anything that is neither a TextView nor a ViewGroup gives "".
	 */
	private static String line(View row) {
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		String text = "";
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			String part = line(((ViewGroup) row).getChildAt(i));
			text += part.length() > 0 ? (text.length() > 0 ? "  " : "") + part : "";
		}
		return text;
	}
}
