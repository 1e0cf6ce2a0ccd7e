/*
 * Drives the DatabaseList screen under Robolectric against app folders that
 * AppListFragmentTest.installApps lays out in a temporary folder. Before each test the main
 * SQLiteEditor screen is set up, and the test polls until its static lsCommand is non-null. open
 * builds DatabaseList from path, label and package extras, then waits for the search button to
 * show. names reads the row texts back through the adapter, and scan clicks search, joins the scan
 * thread and idles the main looper so that results posted from that thread reach the screen.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.x.selvilor.sqleditor.R;

@RunWith(RobolectricTestRunner.class)
public class DatabaseListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Install folder of the alpha app; the tests expect its first listing to be Accounts.db then
	 * notes.db, and a full scan to add extra.db.
	 */
	File alpha;

	@Before
	public void startApp() throws Exception {
		alpha = AppListFragmentTest.installApps(tmp.getRoot());
		Robolectric.buildActivity(SQLiteEditor.class).setup();
		// Bounded wait of at most 500 × 10 ms = 5 s that ends as soon as lsCommand is set; if it
		// is never set, the tests still run and fail later.
		for (int i = 0; i < 500 && SQLiteEditor.lsCommand == null; i++) Thread.sleep(10);
	}

	ActivityController<DatabaseList> open(File dir) throws Exception {
		// The label extra is what history and bookmarks record next to the file name, as the
		// "notes.db|alpha Notes" row checks.
		Intent intent = new Intent().putExtra("path", dir.getPath()).putExtra("label", "alpha Notes").putExtra("package", "com.z.alpha");
		ActivityController<DatabaseList> controller = Robolectric.buildActivity(DatabaseList.class, intent).setup();
		// setup returns before the rows are filled, so this waits for the search button to show
		// before any test reads the list.
		AppListFragmentTest.waitShown(controller.get().searchButton);
		return controller;
	}

	static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with a null convertView, so the list needs no
			// layout; every name ends in ";", and an empty list gives "".
			names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText() + ";";
		}
		return names;
	}

	static void scan(DatabaseList list) throws Exception {
		list.searchButton.performClick();
		// join is bounded at 10 s; idling afterwards runs the toast, the dialog dismissal and the
		// list update that the scan posted.
		list.scanThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsDatabasesFolderAndShowsHintOnce() throws Exception {
		DatabaseList list = open(alpha).get();
		assertEquals("Accounts.db;notes.db;", names(list.getListView()));
		assertEquals(View.VISIBLE, list.findViewById(R.id.message).getVisibility());
		// A second screen on the same folder must not show the hint again, and a folder without
		// databases shows no_db_found instead.
		assertEquals(View.GONE, open(alpha).get().findViewById(R.id.message).getVisibility());
		assertEquals(View.VISIBLE, open(tmp.newFolder("empty")).get().findViewById(R.id.no_db_found).getVisibility());
	}

	@Test
	public void fullScanFindsMoreThenNoneMore() throws Exception {
		// back from another screen: onPause had set cancelled
		DatabaseList list = open(alpha).pause().resume().get();
		// The first full scan appends extra.db after the two listed files; the second finds
		// nothing new and says so in the latest toast.
		scan(list);
		assertTrue(ShadowToast.showedToast("找到更多数据库."));
		assertEquals("Accounts.db;notes.db;extra.db;", names(list.getListView()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		scan(list);
		assertEquals("未找到更多数据库.", ShadowToast.getTextOfLatestToast());
	}

	// a scan through 300 folders takes about 3 s here
	File bigFolder() throws Exception {
		File big = tmp.newFolder("big");
		// Folders d1000 to d1299 are empty; the only database, late.db, sits in zz, so a scan cut
		// short finds nothing.
		for (int i = 0; i < 300; i++) new File(big, "d" + (1000 + i)).mkdir();
		new File(big, "zz").mkdir();
		SQLiteDatabase.openOrCreateDatabase(new File(big, "zz/late.db"), null).close();
		return big;
	}

	@Test
	public void backDuringScanCancelsIt() throws Exception {
		DatabaseList list = open(bigFolder()).get();
		list.searchButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Polls for up to 5 s until the scan thread reports a d folder as currentPath, idling each
		// time so the progress message is updated.
		for (int i = 0; i < 500 && !list.currentPath.contains("/big/d"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		String message = shadowOf((ProgressDialog) dialog).getMessage().toString();
		// The message must name one folder of the form big/d1 followed by three digits, which
		// matches d1000 to d1299.
		assertTrue(message, message.matches("正在扫描\\.{3}\n\n扫描目录 /\\S*/big/d1\\d{3}\n\n按返回键取消\\."));
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		list.scanThread.join(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.scanThread.isAlive());
		assertFalse(dialog.isShowing());
		assertEquals("扫描已取消", ShadowToast.getTextOfLatestToast());
		// Cancelling shows exactly one toast, so no "found" or "none found" toast follows the
		// cancel toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_db_found).getVisibility());
	}

	@Test
	public void scanStopsAtDeadline() throws Exception {
		File big = bigFolder();
		DatabaseList list = open(big).get();
		ArrayList found = new ArrayList();
		long start = System.currentTimeMillis();
		// scanAll runs on the test thread with a deadline 300 ms after start; it must return well
		// under the roughly 3 s full walk, with nothing found.
		list.scanAll(found, big.getPath(), start + 300);
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals(0, found.size());
	}

	@Test
	public void browseOpensBrowserAtAppFolder() throws Exception {
		DatabaseList list = open(alpha).get();
		list.browseButton.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Browser.class.getName(), intent.getComponent().getClassName());
		assertEquals(alpha.getPath(), intent.getStringExtra("path"));
	}

	static String row(Cursor cursor) {
		cursor.moveToFirst();
		// Columns 2 and 3 of the first row are the file name and the label; the cursor is closed
		// here, so callers pass a fresh query.
		String row = cursor.getString(2) + "|" + cursor.getString(3);
		cursor.close();
		return row;
	}

	@Test
	public void tapRecordsHistoryAndOpensDatabase() throws Exception {
		DatabaseList list = open(alpha).get();
		// Position 1 is notes.db, because the listing is Accounts.db then notes.db.
		list.getListView().performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(EditDatabase.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(alpha, "databases/notes.db").getPath(), intent.getData().getPath());
		BookmarkDatabase db = new BookmarkDatabase(list).open();
		assertEquals("notes.db|alpha Notes", row(db.queryHistory()));
		db.close();
	}

	// long-press the first row, then pick the context menu's item
	static void contextMenu(DatabaseList list, int item) {
		ListView view = list.getListView();
		// Lays the list out so that it has child views; without this getChildAt(0) returns null.
		view.layout(0, 0, 480, 800);
		view.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	@Test
	public void contextMenuOpensOrBookmarks() throws Exception {
		DatabaseList list = open(alpha).get();
		contextMenu(list, 1);
		assertEquals("书签已添加", ShadowToast.getTextOfLatestToast());
		BookmarkDatabase db = new BookmarkDatabase(list).open();
		assertEquals("Accounts.db|alpha Notes", row(db.queryBookmarks()));
		db.close();
		contextMenu(list, 0);
		assertEquals(EditDatabase.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuHasEmailSettingsAbout() throws Exception {
		// a process that Android restored straight into this screen: no main screen was created
		Field appContext = SQLiteEditor.class.getDeclaredField("appContext");
		appContext.setAccessible(true);
		// Setting a static field through reflection passes null as the instance.
		appContext.set(null, null);
		DatabaseList list = open(alpha).get();
		Menu menu = shadowOf(list).getOptionsMenu();
		// Items 1, 3 and 5 are email, settings and about; the checks below click them by those
		// ids.
		assertEquals("给我们发邮件|设置|关于", menu.findItem(1).getTitle() + "|" + menu.findItem(3).getTitle() + "|" + menu.findItem(5).getTitle());
		shadowOf(list).clickMenuItem(1);
		// The email intent is read from the application's started activities, not from the
		// screen's own.
		Intent email = shadowOf(list.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals(list.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(list).clickMenuItem(3);
		assertEquals(Preferences.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).clickMenuItem(5);
		assertEquals(AboutActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
