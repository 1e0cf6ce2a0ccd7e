/*
 * Lists folders and database files under a root path given by the "path" intent extra. navigateTo
 * can push the folder being left onto pathHistory as a BrowseState (path, first visible row,
 * entries), then loadDirectory hides the list and hands the path to a FolderLoaderThread.
 * listFolder builds entries by running cd, pwd and the configured ls command through
 * SQLiteEditor's shared shell, and it stops early when the loading flag is cleared. The back key
 * and the '..' entry pop history through restoreState. Opening a file records it in the bookmark
 * database's history before starting the file's intent.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import org.x.selvilor.sqleditor.R;

public class Browser extends ListActivity {
	/**
	 * Each Browser keeps its own. Each forward navigation pushes the folder it left, and back or
	 * '..' pops it.
	 */
	final Stack pathHistory = new Stack<Object>();
	private static boolean loggingEnabled = false;

	public static boolean showHiddenFiles = true;

	private static FileWriter logWriter = null;


	/**
	 * Fixed once in onCreate from the intent extra, with a trailing '/'; listFolder omits the '..'
	 * entry only for this exact path.
	 */
	private String rootPath;

	private TextView pathView;

	/**
	 * listFolder checks this before each output line. Pressing back while history is non-empty
	 * clears it, which abandons a listing in progress instead of popping.
	 */
	boolean loading;

	protected LayoutInflater inflater;

	/**
	 * Context menu item ids, matched in onContextItemSelected.
	 */
	protected final int openItemId = 101;
	protected final int bookmarkItemId = 102;

	Handler handler = new Handler();

	private final int defaultPosition = 0;

	/** the items from the current folder. */
	ArrayList entries = null;

	/**
	 * A value of -1 means no restored position is waiting to be applied.
	 */
	private int savedListPosition = -1;
	private String currentPath = "/";
	
	private void setSelectionPosition(int position) {
		getListView().setSelection(position);
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen); for example, a'b becomes 'a'\''b'.
	 */
	private static String quoteForShell(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	static void restoreFolder(Browser browser, BrowseState state) {
		browser.restoreState(state);
	}

	static void showEntries(Browser browser, ArrayList list) {
		browser.setListAdapter(new FileDetailsAdapter(browser, list));
		// a position restored from a saved state is applied to the first listing, then dropped
		if (browser.savedListPosition != -1) {
			browser.setSelectionPosition(browser.savedListPosition);
			browser.savedListPosition = -1;
		}
		browser.getListView().setVisibility(View.VISIBLE);
	}

	/**
	 * Reinstates a saved listing and scroll position as they were, without running the shell
	 * again, and hides the reading indicator.
	 */
	private void restoreState(BrowseState state) {
		entries = state.getEntries();
		currentPath = state.getPath();
		showPath(currentPath);
		setListAdapter(new FileDetailsAdapter(this, entries));
		setSelectionPosition(state.getPosition());
		getListView().setVisibility(View.VISIBLE);
		findViewById(R.id.reading_folder).setVisibility(View.GONE);
		getListView().setOnCreateContextMenuListener(this);
	}
	private void openEntry(FileEntry item) {
		Cursor cursor = null;
		if (item.getName().compareTo("..") == 0) {
			try {
				// The parent is the text before the last '/'; for example, /data/db gives /data,
				// and /data gives an empty string, which becomes "/".
				if (currentPath.length() > 0) {
					int lastSlash = currentPath.lastIndexOf("/");
					if (lastSlash >= 0) {
						String parent = currentPath.substring(0, lastSlash);
						if (parent.length() == 0) parent = "/";
						// If the top of history is exactly that parent, its saved listing is
						// reused; otherwise the parent is loaded fresh, and the current folder is
						// pushed.
						if (pathHistory.size() > 0) {
							if (((BrowseState)pathHistory.peek()).getPath().equals(parent)) {
								restoreState((BrowseState)pathHistory.pop());
							}
							else {
								navigateTo(parent, true);
							}
						}
						else {
							navigateTo(parent, true);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		else if (item.isDirectory()) {
			getListView().setVisibility(View.VISIBLE);
			navigateTo(item.getPath(), true);
		}
		else {
			// An existing history row with the same name and parent is touched by the id in its
			// first column; otherwise a new row is inserted.
			BookmarkDatabase database = new BookmarkDatabase(this);
			database.open();
			try {
				cursor = database.findHistoryEntry(item.getName(), item.getParentPath());
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					database.touchHistory(cursor.getLong(0));
				}
				else {
					database.insertHistory(item.getParentPath(), item.getName(), null, null);
				}
				SQLiteEditor.historyChangedFlag = true;
			} catch (Exception e) {				
			} finally {
				// The cursor and the database are closed in separate guarded steps, so a failure
				// closing the cursor does not stop the database from being closed.
				if (cursor != null && !cursor.isClosed())
					try {
						cursor.close();
					} catch (Exception e) {
					}
				if (database.isOpen())
					try { 
						database.close(); 
					} catch (Exception e) {
					}
			}

			// When the entry yields no intent, nothing is launched, but its history has already
			// been recorded.
			Intent intent = item.createIntent(this);

			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	/**
	 * With useHistory set, the folder being left is pushed together with its first visible row and
	 * entries, so back can restore it without a reload; an empty currentPath is never pushed.
	 */
	private void navigateTo(String path, boolean useHistory) {
		if (useHistory) {
			if (currentPath.length() > 0) {
				pathHistory.push(new BrowseState(currentPath, getListView().getFirstVisiblePosition(), entries));
			}
		}
		currentPath = path;
		loadDirectory(path);
		showPath(path);
		getListView().setOnCreateContextMenuListener(this);
	}

	private void showPath(String path) {
		if (pathView != null) {
			pathView.setText("路径: " + path);
		}
	}

	private void loadDirectory(String path) {
		// The list stays hidden behind the reading_folder indicator until a listing is installed.
		getListView().setVisibility(View.GONE);
		findViewById(R.id.reading_folder).setVisibility(View.VISIBLE);
		// the loader gets the path with a trailing '/'
		String realPath = path;
		if (path.length() > 0 && !path.endsWith("/")) {
			realPath = path + "/";
		}
		FolderLoaderThread loader = new FolderLoaderThread(this, realPath);
		loader.start();
	}
	
	/**
	 * Lists a folder.
	 * @param path the path of the current folder.
	 * @return a new list of entries.
	 */
	protected final ArrayList listFolder(String path) {
		ArrayList list = new ArrayList();
		// The '..' entry's name is what openEntry tests to navigate to the parent.
		if (!path.equals(rootPath)) {
			FileEntry newItem = new FileEntry();
			newItem.setName("..");
			newItem.setParentPath(path);
			newItem.setPermissions("d------");
			list.add(newItem);
		}
		// lost+found is never queried through the shell; it gets at most the '..' entry.
		if (path.endsWith("lost+found"))
			return list;

		// Compares pwd at "/" with pwd after cd into the path. For /data/db, a failed cd leaves
		// both outputs at "/", so they match and only '..' is returned. The path "/" itself is
		// exempt.
		SQLiteEditor.shell.runQuietly("cd \"/\"");
		ArrayList firstList = SQLiteEditor.shell.run("pwd").output;
		SQLiteEditor.shell.runQuietly("cd " + quoteForShell(path));
		ArrayList secondList = SQLiteEditor.shell.run("pwd").output;
		// a folder the shell could not change into is not listed
		if (!(path.equals("/") || firstList.size() != 1 || secondList.size() != 1 || !((String)firstList.get(0)).equals((String)secondList.get(0)))) {
			return list;
		}

		// The ls command runs in the working directory set by the cd above.
		ArrayList lines = SQLiteEditor.shell.run(SQLiteEditor.lsCommand).output;
		for (int j = 0; j < lines.size() && loading; j++)	{
			String line = (String)lines.get(j);

			if (line.length() <= 0) continue;
			// Only lines whose type character is '-', 'd' or 'l' are parsed; summary lines and
			// other types are skipped.
			if (line.charAt(0) == '-' || line.charAt(0) == 'd' || line.charAt(0) == 'l') {
				FileEntry file = new FileEntry(line, path, SQLiteEditor.busyboxLs);
				if (file.getName() == null) continue;
				if (file.isSymlink()) {
					// Links to busybox or toolbox are kept as plain links without a directory
					// test.
					if (!file.getLinkTargetName().equals("busybox") && !file.getLinkTargetName().equals("toolbox")) {
						// a link the shell can change into points to a directory
						SQLiteEditor.shell.runQuietly("cd /");
						final String pwd1Command = "pwd";
						final String cd1Command = "cd " + quoteForShell(file.getPath());
						ArrayList pwd1List = SQLiteEditor.shell.run(pwd1Command).output;
						SQLiteEditor.shell.runQuietly(cd1Command);
						ArrayList pwd2List = SQLiteEditor.shell.run("pwd").output;
						// pwd1List is taken right after "cd /", so any different pwd after the
						// second cd means the link resolved to a directory.
						if (!((String)pwd1List.get(0)).equals((String)pwd2List.get(0)))
							file.markAsDirectory();
					}
				}
				// Plain files are dropped unless FileEntry recognises them as databases.
				if (file.isDirectory() || file.isDatabase()) {
					list.add(file);
				}
			}				
		}
		Collections.sort(list, new BrowserFileComparator(this));
		return list;
	}

	@Override
	public SharedPreferences getPreferences(int mode) {
		// Every mode returns the same named preferences file instead of the per-activity file.
		return getSharedPreferences("com.selvilor.sqleditor_preferences", mode);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request 0 is the preferences screen started from the menu; on OK, the current folder
			// is reloaded without pushing history.
			if (resultCode == Activity.RESULT_OK) {
				int topIndex = getListView().getFirstVisiblePosition();
				loadDirectory(currentPath);
				setSelectionPosition(topIndex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = false;
		AdapterView.AdapterContextMenuInfo info;
		// Menu info that is not adapter info leaves the item unhandled.
		try {
			info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		} catch (ClassCastException e) {
			return processed;
		}
		switch (item.getItemId()) {
		case openItemId:
			// info.position indexes entries, so entries must match the list shown by the adapter.
			openEntry((FileEntry)entries.get(info.position));
			processed = true;
			break;
		case bookmarkItemId:
			SQLiteEditor.addBookmark(this, (FileEntry)entries.get(info.position), null, null);
			processed = true;
			break;
		default:
			break;
		}
		return processed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		pathView = (TextView)findViewById(R.id.path);
		SQLiteEditor.initShell();

		inflater = LayoutInflater.from(this);
		// On first creation, the required path extra is normalised with a trailing '/'; for
		// example, /data/data becomes /data/data/ and becomes the root.
		if (rootPath == null) {
			currentPath = getIntent().getStringExtra("path");
			if (currentPath.length() > 0 && !currentPath.endsWith("/")) {
				currentPath = currentPath + "/";
			}
			rootPath = currentPath;
		}
		// The first navigation skips history, so back at the root falls through to the default
		// back handling.
		navigateTo(currentPath, false);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		FileEntry item = null;
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			item = (FileEntry)entries.get(info.position);
		} catch (ClassCastException e) {
		}
		menu.add(0, openItemId, 0, ResourceUtil.getResourceString(this, R.string.open));
		if (!item.isDirectory())
			menu.add(0, bookmarkItemId, 0, ResourceUtil.getResourceString(this, R.string.add_bookmark));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		SQLiteEditor.addOptionsMenuItems(this, menu);
		// Id 2 is handled in onMenuItemSelected by finishing the activity.
		menu.add(0, 2, 0, "退出浏览器");
		return true;		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With history present, the first back press during a load only cancels it, and a
			// later press pops the previous folder.
			if (pathHistory.size() > 0) {
				if (loading) {
					loading = false;
				}
				else {
					restoreState((BrowseState)pathHistory.pop());
				}
				processed = false;
			}
			else {
				processed = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			processed = super.onKeyDown(keyCode, event);
			break;
		}
		return processed;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		openEntry((FileEntry)entries.get(position));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// Id 3 starts the preferences screen with request code 0, which onActivityResult handles.
		case 1:
			SQLiteEditor.sendFeedbackEmail();
			break;
		case 2:
			finish();
			break;
		case 3:
			startActivityForResult(new Intent(this, Preferences.class), 0);
			break;
		case 5:
			SQLiteEditor.showAbout(this);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Kept until showEntries applies it to the next listing it installs.
		savedListPosition = savedInstanceState.getInt("saved_list_pos");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A restored position not yet applied to a listing takes precedence over the live one.
		if (savedListPosition == -1) {
			outState.putInt("saved_list_pos", getListView().getFirstVisiblePosition());
		}
		else {
			outState.putInt("saved_list_pos", savedListPosition);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	final Runnable listRunnable = new BrowserLoadFinisher(this);

	final Runnable updateRunnable = new BrowserPopRunnable(this);


}
