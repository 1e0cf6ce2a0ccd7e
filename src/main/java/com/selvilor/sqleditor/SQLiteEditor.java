package com.selvilor.sqleditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.File;

import org.x.selvilor.sqleditor.R;

/**
 * The main screen: tabs for apps, files, bookmarks and history, each a fragment shown by the
 * ViewPager that TabsPagerAdapter keeps in step with the TabHost. It also holds the one shell and
 * the helpers that every screen shares.
 */
public class SQLiteEditor extends FragmentActivity {

	static CommandShell shell = null;
	static boolean busyboxLs = false;
	static String lsCommand = null;
	static String chmodCommand = null;

	static AppListFragment appsFragment = null;
	static FileBrowserFragment filesFragment = null;
	static BookmarksFragment bookmarksFragment = null;
	static RecentFragment recentFragment = null;
	/** Set when a bookmark was added: the Bookmarks tab reloads when it is next shown. */
	static boolean bookmarkAddedFlag = false;
	/** Set when a database was opened: the History tab reloads when it is next shown. */
	static boolean historyChangedFlag = false;

	private static Context appContext = null;
	private static final String[] busyboxPaths = { "/system/xbin/busybox", "/system/bin/busybox", "/sbin/busybox" };
	private static String busyboxPath = null;

	private TabHost tabHost;
	private BrowseState tabState = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.sqlite_editor);
		initShell();

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(this, tabHost, viewPager);
		tabsAdapter.addTab(tabHost.newTabSpec("apps").setIndicator("应用程序"), AppListFragment.class);
		tabsAdapter.addTab(tabHost.newTabSpec("files").setIndicator("文件"), FileBrowserFragment.class);
		tabsAdapter.addTab(tabHost.newTabSpec("bookmarks").setIndicator("书签"), BookmarksFragment.class);
		tabsAdapter.addTab(tabHost.newTabSpec("history").setIndicator("历史记录"), RecentFragment.class);
	}

	/** Keeps the Files tab's state while its fragment is away. */
	final void setBrowseState(BrowseState state) {
		tabState = state;
	}

	final BrowseState getBrowseState() {
		return tabState;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		addOptionsMenuItems(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 4) {
			// browse the file system: the Files tab
			tabHost.setCurrentTab(1);
			return true;
		}
		return selectOptionsItem(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/** Carries out an item that addOptionsMenuItems adds; false for any other id. */
	static boolean selectOptionsItem(Activity activity, int itemId) {
		switch (itemId) {
		case 1:
			sendFeedbackEmail();
			return true;
		case 3:
			activity.startActivity(new Intent(activity, Preferences.class));
			return true;
		case 5:
			showAbout(activity);
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the Files tab, Back goes up through the visited folders first.
		if (keyCode == KeyEvent.KEYCODE_BACK && tabHost.getCurrentTab() == 1 && filesFragment != null
				&& filesFragment.goBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Creates the shell once; StartupThread detects the commands and starts it. */
	static synchronized void initShell() {
		if (shell == null) {
			shell = new CommandShell();
			new StartupThread().start();
		}
	}

	static void detectBusybox() {
		busyboxPath = null;
		for (String path : busyboxPaths) {
			if (new File(path).exists()) {
				busyboxPath = path;
				break;
			}
		}
		busyboxLs = busyboxPath != null;
	}

	/** busybox's "ls -l -e" or toolbox's "ls -l": the layouts that FileEntry parses. */
	static void detectCommands() {
		if (busyboxLs) {
			chmodCommand = busyboxPath + " chmod";
			lsCommand = busyboxPath + " ls -l -e";
		} else {
			chmodCommand = "chmod";
			lsCommand = "ls -l";
		}
	}

	static void log(String message) {
		Log.d("SQLiteEditor", message);
	}

	/**
	 * Adds the menu items that every screen shares, where the screen has not added them, and keeps
	 * the context that their email item uses.
	 */
	static void addOptionsMenuItems(Activity activity, Menu menu) {
		appContext = activity.getApplicationContext();
		if (menu.findItem(1) == null) {
			menu.add(0, 1, 0, "给我们发邮件");
		}
		if (menu.findItem(3) == null) {
			menu.add(0, 3, 0, "设置");
		}
		if (menu.findItem(5) == null) {
			menu.add(0, 5, 0, "关于");
		}
	}

	/** Opens an email composer with the app's name as subject. */
	static void sendFeedbackEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, appContext.getString(R.string.app_name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	static void showAbout(Activity activity) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}

	/** Records the database in history (touched, or inserted with the app's label and icon). */
	static void saveToHistory(Context context, FileEntry entry, String packageName, String label) {
		BookmarkDatabase database = new BookmarkDatabase(context);
		database.open();
		Cursor cursor = null;
		try {
			cursor = database.findHistoryEntry(entry.getName(), entry.getParentPath());
			if (cursor.getCount() > 0) {
				database.touchHistory(cursor.getLong(0));
			} else {
				database.insertHistory(entry.getParentPath(), entry.getName(), label, getAppIcon(context, packageName));
			}
			historyChangedFlag = true;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
	}

	/** Adds the database to the bookmarks with the app's label and icon. */
	static void addBookmark(Context context, FileEntry entry, String packageName, String label) {
		BookmarkDatabase database = new BookmarkDatabase(context);
		database.open();
		try {
			database.insertBookmark(entry.getParentPath(), entry.getName(), label, getAppIcon(context, packageName));
			bookmarkAddedFlag = true;
			Toast.makeText(context, ResourceUtil.getResourceString(context, R.string.bookmark_added), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		} finally {
			database.close();
		}
	}

	private static BitmapDrawable getAppIcon(Context context, String packageName) {
		if (packageName != null) {
			try {
				Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
				if (icon instanceof BitmapDrawable) {
					return (BitmapDrawable) icon;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return null;
	}
}
