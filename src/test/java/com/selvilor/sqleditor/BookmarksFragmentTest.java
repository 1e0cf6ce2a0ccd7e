package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.x.selvilor.sqleditor.R;

/** The Bookmarks tab, over the real BookmarkDatabase and the real shell. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts the main screen and waits (bounded) for the ls command and the Files page's first listing. */
	static ActivityController start() throws InterruptedException {
		ActivityController controller = Robolectric.buildActivity(SQLiteEditor.class).setup();
		for (int i = 0; i < 200 && SQLiteEditor.lsCommand == null; i++) {
			Thread.sleep(25);
		}
		// the pager makes the Files page beside the first one, and it lists "/" through the same shell
		FileBrowserFragment files = SQLiteEditor.filesFragment;
		FileBrowsingTest.waitForListing(files.getListView(), files.getView().findViewById(R.id.reading_folder));
		return controller;
	}

	/** Makes a real SQLite file and finds it through the shell, as the Files tab lists it. */
	static FileEntry database(File dir, String name) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
		db.execSQL("create table t (x)");
		db.close();
		FileEntry entry = FileEntry.findEntry(new File(dir, name).getPath());
		assertNotNull(name, entry);
		return entry;
	}

	static ListFragment showTab(SQLiteEditor activity, int tab) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
	}

	/** The two lines of every row. */
	static List rows(ListFragment fragment) {
		ListView list = fragment.getListView();
		ArrayList rows = new ArrayList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " " + ((TextView) row.findViewById(R.id.db_name)).getText());
		}
		return rows;
	}

	/** Picks a context menu item on a row, then answers the question with the button, if any. */
	static void contextMenu(ListFragment fragment, int id, final int position, int button) {
		fragment.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
		if (button != 0) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The current tab's options menu shows its items, and "浏览文件系统" goes to the Files tab. */
	static void checkOptionsMenu(SQLiteEditor activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		ArrayList titles = new ArrayList();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle());
		}
		assertEquals(Arrays.asList("给我们发邮件", "设置", "浏览文件系统", "关于"), titles);
		shadowOf(activity).clickMenuItem(4);
		assertEquals(1, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void bookmarksTabListsOpensAndDeletesBookmarks() throws Exception {
		SQLiteEditor activity = (SQLiteEditor) start().get();
		File dir = tmp.newFolder("dbs");
		SQLiteEditor.addBookmark(activity, database(dir, "b.db"), null, null);
		SQLiteEditor.addBookmark(activity, database(dir, "a.db"), null, null);
		SQLiteEditor.saveToHistory(activity, database(dir, "c.db"), null, null);
		ListFragment history = showTab(activity, 3);
		ListFragment tab = showTab(activity, 2);
		assertEquals(Arrays.asList("a.db " + dir, "b.db " + dir), rows(tab));

		// a tapped bookmark opens and goes into the history
		tab.getListView().performItemClick(null, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditDatabase.class.getName(), opened.getComponent().getClassName());
		assertEquals(dir + "/b.db", opened.getData().getPath());
		assertEquals(Arrays.asList("b.db " + dir, "c.db " + dir), rows(showTab(activity, 3)));

		tab = showTab(activity, 2);
		contextMenu(tab, 202, 0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, rows(tab).size());
		contextMenu(tab, 202, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("b.db " + dir), rows(tab));

		new File(dir, "b.db").delete();
		tab.getListView().performItemClick(null, 0, 0);
		assertEquals("数据库未找到.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		checkOptionsMenu(activity);
	}
}
