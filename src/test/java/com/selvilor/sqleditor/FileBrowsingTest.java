/*
 * Tests the Files tab's FileBrowserFragment and the Browser screen, which list folders through the
 * app's shell. makeFolders builds a folder named try holding two SQLite files, a text file, a
 * subfolder and a symbolic link to it, and fixes the mode and modification time of b.db so its row
 * text is predictable. waitForListing idles the main looper until the reading view is gone and the
 * list has an adapter, and tap clicks a row by name and then waits for the next listing. The tests
 * reach the folder from "/" by tapping each part of its path, then check row order, rotation, the
 * back key, bookmarks, history and the chmod commands that go to EditDatabase.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.x.selvilor.sqleditor.R;

/** The Files tab and the Browser screen, listing through the real shell. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowsingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Fresh per test; its absolute path is walked part by part from the root listing.
	 */
	private File dir;

	@Before
	public void makeFolders() throws Exception {
		dir = tmp.newFolder("try");
		for (String name : new String[] { "b.db", "A.db" }) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
			db.execSQL("create table t (x)");
			db.close();
		}
		FileWriter writer = new FileWriter(new File(dir, "notes.txt"));
		writer.write("not a database");
		writer.close();
		new File(dir, "sub").mkdir();
		// The link points at sub, so the listing must sort it among the folders.
		Files.createSymbolicLink(new File(dir, "lnk").toPath(), new File(dir, "sub").toPath());
		// 5 March 2020: the month that ls prints is the month shown
		new File(dir, "b.db").setReadable(true, false);
		// GregorianCalendar months start at 0, so month 2 is March; the row is expected to show
		// "05 Mar 20 14:07:09".
		new File(dir, "b.db").setLastModified(new GregorianCalendar(2020, 2, 5, 14, 7, 9).getTimeInMillis());
	}

	/** Idles the main looper until the list shows the listing of a folder. */
	static void waitForListing(ListView list, View readingFolder) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// All three must hold together: the reading view gone, the list visible, and an
			// adapter set.
			if (readingFolder.getVisibility() == View.GONE && list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
				return;
			}
			Thread.sleep(25);
		}
		// Reached after 400 × 25 ms, about 10 s, without a listing.
		throw new AssertionError("no listing");
	}

	private static List names(ListView list) {
		ArrayList names = new ArrayList();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text)).getText().toString());
		}
		return names;
	}

	private static void tap(ListView list, String name, View readingFolder) throws InterruptedException {
		// The name doubles as the assertion message, so a missing row names itself.
		int position = names(list).indexOf(name);
		assertTrue(name, position >= 0);
		list.performItemClick(null, position, position);
		waitForListing(list, readingFolder);
	}

	private static String rowText(ListView list, String name, int id) {
		int position = names(list).indexOf(name);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A context menu item on the row at position. */
	static MenuItem contextItem(int id, final int position) {
		// The fragment reads the row from getMenuInfo, so this item acts as if picked after a long
		// press on that position.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void filesTabBrowsesFoldersAndOpensADatabase() throws Exception {
		SQLiteEditor activity = Robolectric.buildActivity(SQLiteEditor.class).setup().get();
		((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		FileBrowserFragment fragment = SQLiteEditor.filesFragment;
		ListView list = fragment.getListView();
		View reading = fragment.getView().findViewById(R.id.reading_folder);
		waitForListing(list, reading);
		// substring(1) drops the leading "/", so split yields each folder name from the root down
		// to try.
		for (String part : dir.getPath().substring(1).split("/")) {
			tap(list, part, reading);
		}
		// folders first (the link to a folder is one), then every file, by name
		assertEquals(Arrays.asList("..", "lnk", "sub", "A.db", "b.db", "notes.txt"), names(list));
		// Timestamp and permissions are read from their own views in the row.
		assertEquals("05 Mar 20 14:07:09", rowText(list, "b.db", R.id.timestamp));
		assertEquals("rw-r--r--", rowText(list, "b.db", R.id.permissions));
		assertEquals("路径: " + dir.getPath(), ((TextView) fragment.getView().findViewById(R.id.path)).getText().toString());

		tap(list, "sub", reading);
		// Empty sub lists only "..", and going up brings back all 6 rows of try.
		assertEquals(Arrays.asList(".."), names(list));
		tap(list, "..", reading);
		assertEquals(6, names(list).size());
		// a folder that can't be entered lists only ".."
		fragment.loading = true;
		// A folder that does not exist still yields a one-entry list, the ".." row; loading is
		// reset afterwards.
		assertEquals(1, fragment.listEntries(dir.getPath() + "/gone/").size());
		fragment.loading = false;
		tap(list, "lnk", reading);
		// The back key must be handled (true) and lead from the linked folder back to try.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitForListing(list, reading);
		assertEquals(6, names(list).size());

		// Add bookmark from the context menu, then open the database with a tap
		assertTrue(fragment.onContextItemSelected(contextItem(fragment.menuBookmarkId, names(list).indexOf("b.db"))));
		// Adding a bookmark sets the static bookmarkAddedFlag.
		assertTrue(SQLiteEditor.bookmarkAddedFlag);
		list.performItemClick(null, names(list).indexOf("b.db"), 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditDatabase.class.getName(), opened.getComponent().getClassName());
		assertEquals("file://" + dir.getPath() + "/b.db", opened.getData().toString());
		// Opening the file records a history entry for the name and folder and sets
		// historyChangedFlag.
		assertTrue(SQLiteEditor.historyChangedFlag);
		BookmarkDatabase database = new BookmarkDatabase(activity).open();
		assertEquals(1, database.findHistoryEntry("b.db", dir.getPath()).getCount());
		Cursor bookmarks = database.queryBookmarks();
		assertTrue(bookmarks.moveToFirst());
		// Column 2 of the bookmark row holds the file name.
		assertEquals("b.db", bookmarks.getString(2));
		database.close();
	}

	@Test
	public void rotationKeepsTheFilesTabInsideItsFolder() throws Exception {
		ActivityController<SQLiteEditor> controller = Robolectric.buildActivity(SQLiteEditor.class).setup();
		((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView list = SQLiteEditor.filesFragment.getListView();
		View reading = SQLiteEditor.filesFragment.getView().findViewById(R.id.reading_folder);
		waitForListing(list, reading);
		for (String part : dir.getPath().substring(1).split("/")) {
			tap(list, part, reading);
		}
		// Recreating the screen rebuilds it from its saved state, as a rotation does.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		SQLiteEditor activity = controller.get();
		// the Files tab is still current, its restored page shown in the pager
		assertEquals(1, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
		// Both the tab and the pager page must still be 1, so the Files page is the one shown.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		FileBrowserFragment fragment = SQLiteEditor.filesFragment;
		assertTrue(fragment.isVisible());
		assertEquals("路径: " + dir.getPath(), ((TextView) fragment.getView().findViewById(R.id.path)).getText().toString());
		list = fragment.getListView();
		reading = fragment.getView().findViewById(R.id.reading_folder);
		assertEquals(Arrays.asList("..", "lnk", "sub", "A.db", "b.db", "notes.txt"), names(list));
		tap(list, "sub", reading);
		// Back from sub after the rotation must return to try, so the folder trail outlived the
		// recreation.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitForListing(list, reading);
		assertEquals(6, names(list).size());
		tap(list, "..", reading);
		// Going up from try lists its parent, which must contain try.
		assertTrue(names(list).contains(dir.getName()));
	}

	@Test
	public void filesPageSavedBeforeItsListingShowsItAfterRotationAndTabChanges() throws Exception {
		// The shell is started first so that the real ls command can be saved and put back.
		SQLiteEditor.initShell();
		for (int i = 0; i < 200 && SQLiteEditor.lsCommand == null; i++) {
			Thread.sleep(25);
		}
		String lsCommand = SQLiteEditor.lsCommand;
		SQLiteEditor.lsCommand = null; // the listing of "/" waits, as behind a slow su at a cold start
		try {
			ActivityController<SQLiteEditor> controller = Robolectric.buildActivity(SQLiteEditor.class).setup();
			FileBrowserFragment before = SQLiteEditor.filesFragment;
			controller.recreate();
			// the old page's listing is let go, so that it probes no links in the shell the new page lists with
			for (int i = 0; i < 200 && !before.loading; i++) {
				Thread.sleep(5);
			}
			// Stops the old page's pending listing by hand once it has started loading.
			before.loading = false;
			// at the History tab the pager detaches the Files page, and at the Bookmarks tab brings it back
			for (int tab : new int[] { 1, 2, 3, 2, 1 }) {
				((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Restored in finally, so that later tests and the new page's waiting listing of "/"
			// see the command again.
			SQLiteEditor.lsCommand = lsCommand;
		}
		FileBrowserFragment fragment = SQLiteEditor.filesFragment;
		waitForListing(fragment.getListView(), fragment.getView().findViewById(R.id.reading_folder));
		assertEquals("路径: /", ((TextView) fragment.getView().findViewById(R.id.path)).getText().toString());
		// The root listing holds etc, usr and the first folder of the temporary path.
		assertTrue(names(fragment.getListView()).containsAll(Arrays.asList("etc", "usr", dir.getPath().split("/")[1])));
	}

	@Test
	public void browserListsFoldersAndDatabasesBelowItsPath() throws Exception {
		Intent intent = new Intent().putExtra("path", dir.getPath());
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		ListView list = browser.getListView();
		View reading = browser.findViewById(R.id.reading_folder);
		waitForListing(list, reading);
		// no ".." above the starting folder, and only databases among the files
		assertEquals(Arrays.asList("lnk", "sub", "A.db", "b.db"), names(list));

		tap(list, "sub", reading);
		assertEquals(Arrays.asList(".."), names(list));
		// Back from sub returns to the starting folder's 4 entries, as ".." from the linked folder
		// does.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForListing(list, reading);
		assertEquals(4, names(list).size());
		tap(list, "lnk", reading);
		tap(list, "..", reading);
		assertEquals(4, names(list).size());

		// a folder that others can't search gets search with read, and with read and write
		Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwxr-x---"));
		// With the folder at rwxr-x---, others cannot search it, so the extras must carry folder
		// chmods.
		list.performItemClick(null, names(list).indexOf("A.db"), 0);
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals("file://" + dir.getPath() + "/A.db", opened.getData().toString());
		// Each command ends with a chmod of the folder: 755 adds r-x for others to read, 757 adds
		// rwx to write, and 750 puts back the mode set above.
		String folderChmod = "\n" + SQLiteEditor.chmodCommand + " %d \"" + dir.getPath() + "\"";
		assertTrue(opened.getStringExtra("make_readable_cmd").endsWith(String.format(folderChmod, 755)));
		assertTrue(opened.getStringExtra("make_writeable_cmd").endsWith(String.format(folderChmod, 757)));
		assertTrue(opened.getStringExtra("restore_permissions_cmd").endsWith(String.format(folderChmod, 750)));
		BookmarkDatabase database = new BookmarkDatabase(browser).open();
		assertEquals(1, database.findHistoryEntry("A.db", dir.getPath()).getCount());
		database.close();

		// left by its menu inside a folder, the browser opens next time with nothing to go back to
		tap(list, "sub", reading);
		// Menu item 2 finishes the browser from inside sub.
		shadowOf(browser).clickMenuItem(2);
		assertTrue(browser.isFinishing());
		browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		waitForListing(browser.getListView(), browser.findViewById(R.id.reading_folder));
		// A new browser starts at the starting folder again: back is handled, and the path stays
		// the folder with a trailing "/".
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("路径: " + dir.getPath() + "/", ((TextView) browser.findViewById(R.id.path)).getText().toString());
	}
}
