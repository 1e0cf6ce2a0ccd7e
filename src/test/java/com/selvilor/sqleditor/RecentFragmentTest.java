/*
 * Exercises the History tab with BookmarksFragmentTest's helpers, which start the activity, create
 * database files, switch tabs, read rows as "name directory" and answer context menus. Entries are
 * added through SQLiteEditor.saveToHistory, and the tab lists them newest first. The first test
 * opens, deletes and bookmarks rows through the tab. The second sends context items through the
 * activity, as Android does, and checks that only the page whose list raised the menu acts on
 * them.
 */
package com.selvilor.sqleditor;

import static com.selvilor.sqleditor.BookmarksFragmentTest.checkOptionsMenu;
import static com.selvilor.sqleditor.BookmarksFragmentTest.contextMenu;
import static com.selvilor.sqleditor.BookmarksFragmentTest.database;
import static com.selvilor.sqleditor.BookmarksFragmentTest.rows;
import static com.selvilor.sqleditor.BookmarksFragmentTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.Window;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The History tab, over the real BookmarkDatabase and the real shell. */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void historyTabListsNewestFirstOpensDeletesAndBookmarks() throws Exception {
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController controller = BookmarksFragmentTest.start();
		SQLiteEditor activity = (SQLiteEditor) controller.get();
		File dir = tmp.newFolder("dbs");
		for (String name : new String[] { "a.db", "b.db", "c.db" }) {
			SQLiteEditor.saveToHistory(activity, database(dir, name), null, null);
			// The short sleep keeps the three saves from sharing a time, which the newest-first
			// order relies on.
			Thread.sleep(5);
		}
		showTab(activity, 2); // the Bookmarks tab is there before a bookmark is added
		ListFragment tab = showTab(activity, 3);
		assertEquals(Arrays.asList("c.db " + dir, "b.db " + dir, "a.db " + dir), rows(tab));

		// a tapped row opens, and is on top when the user comes back
		tab.getListView().performItemClick(null, 2, 2);
		// Position 2 is a.db, the oldest entry, and opening it starts an activity on that file.
		assertEquals(dir + "/a.db", shadowOf(activity).getNextStartedActivity().getData().getPath());
		controller.pause().resume();
		// After pause and resume the list reloads, and a.db has moved to the top because opening
		// it saved it again.
		assertEquals(Arrays.asList("a.db " + dir, "c.db " + dir, "b.db " + dir), rows(tab));

		// Item 202 asks for confirmation. The negative answer keeps all three rows, and the
		// positive one removes c.db at position 1.
		contextMenu(tab, 202, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, rows(tab).size());
		contextMenu(tab, 202, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("a.db " + dir, "b.db " + dir), rows(tab));

		// Item 206 on position 1 bookmarks b.db, so the Bookmarks tab then lists just that file.
		contextMenu(tab, 206, 1, 0);
		assertEquals(Arrays.asList("b.db " + dir), rows(showTab(activity, 2)));
		showTab(activity, 3);
		checkOptionsMenu(activity);
	}

	@Test
	public void contextItemsReachOnlyThePageWhoseListTheMenuCameFrom() throws Exception {
		SQLiteEditor activity = (SQLiteEditor) BookmarksFragmentTest.start().get();
		File dir = tmp.newFolder("dbs");
		for (String name : new String[] { "a.db", "b.db", "c.db" }) {
			SQLiteEditor.saveToHistory(activity, database(dir, name), null, null);
			Thread.sleep(5);
		}
		showTab(activity, 2);
		ListFragment tab = showTab(activity, 3);
		// as Android delivers a context item: through the activity, which offers it to every added page
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, FileBrowsingTest.contextItem(201, 2)));
		assertEquals(dir + "/a.db", shadowOf(activity).getNextStartedActivity().getData().getPath());
		// Deletes position 0, c.db, then idles the main looper so the reload runs before the rows
		// are read.
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, FileBrowsingTest.contextItem(202, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("b.db " + dir, "a.db " + dir), rows(tab));
		// Bookmarks a.db, now at position 1 of the history list.
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, FileBrowsingTest.contextItem(206, 1));

		// on the Bookmarks tab, 打开 opens the bookmark, not the history row at that position
		showTab(activity, 2);
		// The Bookmarks list holds only a.db at position 0, while history's position 0 is b.db.
		// Opening a.db therefore shows that the Bookmarks page handled the item.
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, FileBrowsingTest.contextItem(201, 0)));
		assertEquals(dir + "/a.db", shadowOf(activity).getNextStartedActivity().getData().getPath());
	}
}
