/*
 * Browses the device's folders in a list, running shell commands through SQLiteEditor.shell to
 * change directory and list entries. navigateTo saves the current folder, scroll row and entries
 * onto state.history, then loadDirectory hides the list and starts a DirectoryLoader, whose result
 * comes back through showListTask or navigateBackTask. The loading flag is shared with that
 * thread: it is set while a listing runs, and clearing it from goBack stops listEntries early.
 * Opening a file records it in the bookmark database's history table and starts the intent the
 * entry builds. The browse state is handed to the activity on pause and restored from it or from
 * the saved bundle.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.x.selvilor.sqleditor.R;

public class FileBrowserFragment extends ListFragment {
	/**
	 * Holds the current folder, its entries, the starting folder in name and a stack of earlier
	 * BrowseStates; it is replaced whole when a saved state is restored.
	 */
	public BrowseState state;
	/**
	 * Written from both the UI thread and DirectoryLoader; true while a listing runs, and clearing
	 * it cancels that listing.
	 */
	boolean loading;
	View rootView;
	protected ListView listView;
	protected LayoutInflater inflater;
	/**
	 * Created with the fragment, so posted tasks run on the thread that built it.
	 */
	Handler handler = new Handler();
	final Runnable showListTask = new ShowListRunnable(this);
	final Runnable navigateBackTask = new NavigateBackRunnable(this);
	private TextView pathView;
	/**
	 * Request code for the settings screen; onActivityResult relists the folder only for this
	 * code.
	 */
	private final int requestCode = 0;
	/**
	 * Offset from Menu.FIRST so these context menu ids stay apart from the options menu ids FIRST
	 * to FIRST+2.
	 */
	protected final int menuOpenId = Menu.FIRST + 100;
	protected final int menuBookmarkId = Menu.FIRST + 101;

	public FileBrowserFragment() {
		state = new BrowseState();
	}
	
	/**
	 * Handles a chosen entry three ways: '..' goes up a level, a directory is entered with
	 * history, and anything else is logged to the history table and opened by its intent.
	 */
	private void openEntry(FileEntry entry) {
		if ( entry.getName().compareTo("..") == 0 ) {
			// cd ..
			try {
				if ( state.directory.length() > 0 ) {
					// The parent is everything before the last slash: "/data/app" gives "/data",
					// and "/data" gives an empty string, which becomes "/".
					int idx = state.directory.lastIndexOf("/");
					if ( idx >= 0 ) {
						String dir = state.directory.substring(0, idx);
						if ( dir.length() == 0 )
							dir = "/";
						// When the parent is the folder on top of the history stack, its saved
						// entries and scroll row are reused instead of listing it again.
						if ( state.history.size() > 0) {
							BrowseState previous = (BrowseState) state.history.peek();
							if ( previous.getPath().equals(dir) ) {
								previous = (BrowseState) state.history.pop();
								restoreHistory(previous);
								return;
							}
						}
						navigateTo(dir, true);
					}
				}
			} catch (Exception e) { }
		} else {
			if ( entry.isDirectory() ) {
				getListView().setVisibility(View.VISIBLE);
				navigateTo(entry.getPath(), true);
			} else {
				Cursor cursor = null;
				final BookmarkDatabase bookmarksDatabase = new BookmarkDatabase(this.getActivity());
				bookmarksDatabase.open();
				try {
					// An existing history row for this name and parent folder is only touched;
					// otherwise a new row is inserted.
					cursor = bookmarksDatabase.findHistoryEntry(entry.getName(), entry.getParentPath());
					cursor.moveToFirst();
					if ( !cursor.isAfterLast() ) {
						final long rowId = cursor.getLong(0);
						bookmarksDatabase.touchHistory(rowId);
					} else {
						bookmarksDatabase.insertHistory(entry.getParentPath(), entry.getName(), null, null);
					}
					// Set only when the lookup and the update or insert finished without an
					// exception.
					SQLiteEditor.historyChangedFlag = true;
				} catch (Exception e) {		
				} finally {
					// Cursor and database are closed on every path, including a failed lookup, and
					// errors while closing are ignored.
					if ( cursor != null && !cursor.isClosed() ) {
						try { cursor.close(); } catch (Exception e) { } 
					}
					if ( bookmarksDatabase.isOpen() ) {
						try { bookmarksDatabase.close(); } catch (Exception e) { } 
					}
				}
				// createIntent may return null, in which case nothing is started.
				Intent intent = entry.createIntent(getActivity());
				if ( intent != null ) {
					startActivity(intent);
				}
			}
		}		
	}

	/**
	 * Shows a saved folder from its stored entries without running the shell, scrolls to its saved
	 * row and swaps the reading indicator for the list.
	 */
	void restoreHistory(BrowseState historyEntry) {
		state.directory = historyEntry.getPath();
		state.entries = historyEntry.getEntries();

		showPath(state.directory);
		setListAdapter(new FileListAdapter(getActivity(),state.entries));
		selectPosition(historyEntry.getPosition());
		getListView().setVisibility(View.VISIBLE);
		getView().findViewById(R.id.reading_folder).setVisibility(View.GONE);
		getListView().setOnCreateContextMenuListener(this);		
	}

	/**
	 * With addHistory, the current folder, first visible row and entries are pushed before
	 * switching; nothing is pushed while the directory is still empty.
	 */
	private void navigateTo(String directory, boolean addHistory) {
		if ( addHistory ) {
			if ( state.directory.length() > 0 )
				state.history.push(new BrowseState(state.directory, getListView().getFirstVisiblePosition(), state.entries));
		}			
		state.directory = directory;
		// The listing starts before the path label changes, and the list stays hidden until
		// showListTask runs.
		loadDirectory(state.directory);
		showPath(state.directory);
		getListView().setOnCreateContextMenuListener(this);
	}


	/**
	 * Callers pass state.entries, so a row's position also indexes state.entries in the click and
	 * menu handlers.
	 */
	void showEntries(ArrayList entries) {
		setListAdapter(new FileListAdapter(getActivity(), entries));
		getListView().setVisibility(View.VISIBLE);
	}

	private void showPath(String directory) {
		if ( pathView != null ) {
			pathView.setText("路径: " + directory);
		}
	}
	
	private void selectPosition(int pos) {
		getListView().setSelection(pos);
	}

	/**
	 * Hides the list behind the reading indicator and lists the folder on a new DirectoryLoader
	 * thread.
	 */
	private void loadDirectory(String path) {
		getListView()
				.setVisibility(View.GONE);
		getView()
				.findViewById(R.id.reading_folder)
				.setVisibility(
						View.VISIBLE);
		String pathSlash;
		
		// A trailing slash is added, so "/sdcard" is listed as "/sdcard/"; an empty path or one
		// already ending in a slash is passed unchanged.
		if ( path.length() > 0 && !path.endsWith("/") ) {
			pathSlash = path + "/";
		} else {
			pathSlash = path;
		}
		new DirectoryLoader(FileBrowserFragment.this, pathSlash).start();
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.browser, container, false);

		listView = (ListView) rootView.findViewById(android.R.id.list);

		return rootView;
	}

	/**
	 * Runs on the DirectoryLoader thread and drives the shared shell, so it leaves the shell's
	 * working directory changed.
	 */
	protected final ArrayList listEntries(String path) {
		ArrayList files = new ArrayList();

		// Every folder except the starting one gets a '..' entry, given directory permissions and
		// recognised by its name in openEntry.
		if (!path.equals(state.name)) {
			FileEntry upEntry = new FileEntry();
			upEntry.setName("..");
			upEntry.setParentPath(path);
			upEntry.setPermissions("d------");
			files.add(upEntry);
		}

		// lost+found folders return only the '..' entry, and no command is run for them.
		if (path.endsWith("lost+found"))
			return files;

		// A failed cd leaves the shell at "/", so equal pwd output before and after the cd shows
		// the folder could not be entered.
		SQLiteEditor.shell.runQuietly("cd \"/\"");
		ArrayList rootPwd = SQLiteEditor.shell.run("pwd").output;

		// Backslashes are escaped first so the backslashes added for quote, dollar and backtick
		// are not doubled; the path is then double-quoted for the shell.
		SQLiteEditor.shell.runQuietly("cd \""
				+ path.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("$", "\\$").replace("`", "\\`") + "\"");
		ArrayList pathPwd = SQLiteEditor.shell.run("pwd").output;

		// A directory that resolves to "/" could not be entered
		if (!path.equals("/") && rootPwd.size() == 1
				&& pathPwd.size() == 1
				&& rootPwd.get(0).equals(pathPwd.get(0))) {
			return files;
		}

		// The listing runs in the directory set by the cd above.
		ArrayList lsResult = SQLiteEditor.shell.run(SQLiteEditor.lsCommand).output;

		// Stops early once loading is cleared, keeping the entries parsed so far.
		for (int i = 0; i < lsResult.size() && loading; i++) {
			String line = (String) lsResult.get(i);
			// Only lines for regular files, directories and links are parsed; other lines, such as
			// ls's total line, are skipped.
			if (line.length() > 0
					&& (line.charAt(0) == '-' || line.charAt(0) == 'd' || line
							.charAt(0) == 'l')) {
				FileEntry file = new FileEntry(line, path,
						SQLiteEditor.busyboxLs);
				if (file.getName() != null) {
					// Links to busybox or toolbox are kept as they are; other links get the same
					// cd and pwd check, and a link whose cd leaves "/" is marked as a directory.
					if (file.isSymlink() && !file.getLinkTargetName().equals("busybox")
							&& !file.getLinkTargetName().equals("toolbox")) {
						// A link that can be entered points to a directory
						SQLiteEditor.shell.runQuietly("cd /");
						ArrayList linkRootPwd = SQLiteEditor.shell.run("pwd").output;

						SQLiteEditor.shell.runQuietly("cd \""
								+ file.getPath().replace("\\", "\\\\")
										.replace("\"", "\\\"")
										.replace("$", "\\$")
										.replace("`", "\\`") + "\"");
						ArrayList linkPwd = SQLiteEditor.shell.run("pwd").output;
						if (!linkRootPwd.get(0).equals(linkPwd.get(0))) {
							file.markAsDirectory();
						}
					}
					// Entries that end up neither a directory nor a file are dropped.
					if (file.isDirectory() || file.isFile()) {
						files.add(file);
					}
				}
			}
		}

		Collections.sort(files, new FileComparator(this));

		return files;
	}


	@Override
	public final void onStart() {
		super.onStart();

	}

	@Override
	public final void onActivityResult(int requestId, int resultCode, Intent data) {
		switch (requestId) {
		case requestCode:
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				// The row is read before relisting; loadDirectory works asynchronously, so
				// selectPosition acts on the list shown at this moment.
				int top = getListView()
						.getFirstVisiblePosition();
				loadDirectory(state.directory);
				selectPosition(top);
			}
			break;
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Stores this instance in a static field of SQLiteEditor.
		SQLiteEditor.filesFragment = this;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {		
		super.onCreateOptionsMenu(menu, inflater);		
		menu.add(0, Menu.FIRST, 0, "给我们发邮件");
		menu.add(0, Menu.FIRST + 2, 0, "设置");
		menu.add(0, Menu.FIRST + 1, 0, "退出浏览器");
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 1:
			getActivity().finish();
			break;
		case Menu.FIRST + 2:
			Intent intent = new Intent(getActivity(),
					Preferences.class);
			startActivityForResult(intent, requestCode);
			break;
		case Menu.FIRST:
			SQLiteEditor.sendFeedbackEmail();
			break;
		}
		// Every item reports as handled, including ids that match no case.
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onListItemClick(ListView list, View row, int position, long id) {
		// The position indexes state.entries, the same list the adapter was built from.
		FileEntry file = (FileEntry) state.entries
				.get(position);
		openEntry(file);		
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		boolean msgWasRecognized;
		AdapterView.AdapterContextMenuInfo info;

		try {
			// Menu info that is not adapter info is passed on by returning false.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}

		switch (item.getItemId()) {
		case menuOpenId:
			FileEntry entry = (FileEntry) state.entries.get(info.position);
			openEntry(entry);
			msgWasRecognized = true;
			break;
		case menuBookmarkId:
			FileEntry file = (FileEntry) state.entries.get(info.position);
			SQLiteEditor.addBookmark(getActivity(),file, null, null);
			msgWasRecognized = true;
			break;
		default:
			msgWasRecognized = false;
		}
		return msgWasRecognized;

	}

	@Override
	public final void onPause() {
		((SQLiteEditor)getActivity()).setBrowseState(state);
		super.onPause();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    
		inflater = LayoutInflater.from(getActivity());
		
		pathView = (TextView)getView().findViewById(R.id.path);

		BrowseState restoredState = null;
		
		// A bundle from a recreated fragment takes priority; otherwise the activity's copy saved
		// in onPause is used.
		if ( savedInstanceState != null ) {
			restoredState = (BrowseState) savedInstanceState.getSerializable("state");
		} else {
			restoredState =  ((SQLiteEditor) getActivity()).getBrowseState();
		}
		if ( restoredState == null ) {
			// On first start the folder comes from the intent's "path" extra, defaulting to "/"
			// and given a trailing slash; it is also kept in name as the top folder that gets no
			// '..' entry.
			if ( state.name == null ) {
				state.directory = getActivity().getIntent().getStringExtra("path");
				if ( state.directory == null )
					state.directory = "/";
				if ( state.directory.length() > 0 && !state.directory.endsWith("/") )
					state.directory += "/";
				state.name = state.directory;
			}
			// No history is pushed for the first listing.
			navigateTo(state.directory, false);
		} else {
			state = restoredState; 
			// Saved before its listing finished. A copy from a bundle (a rotation) lists its folder
			// again. This page's own state, back from the pager, waits for the listing that still
			// runs, which ShowListRunnable then shows.
			if ( state.entries == null ) {
				if ( savedInstanceState != null ) {
					navigateTo(state.directory, false);
				} else {
					getListView().setVisibility(View.GONE);
					getView().findViewById(R.id.reading_folder).setVisibility(View.VISIBLE);
					showPath(state.directory);
					getListView().setOnCreateContextMenuListener(this);
				}
				return;
			}
			// A restored state with entries is shown as it is, with no shell calls.
			showEntries(restoredState.entries);			
			showPath(restoredState.directory);
			getListView().setOnCreateContextMenuListener(this);
		}			
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		try {
			outState.putSerializable("state", state);
			// When state.position is -1 and the view exists, the list's first visible row is saved
			// instead.
			if ( state.position == -1 && listView != null ) {
				outState.putInt("saved_list_pos", getListView().getFirstVisiblePosition());
			} else {
				outState.putInt("saved_list_pos", state.position);
			}
		} catch (Exception e) {}
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onLowMemory() {
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		FileEntry file = null;

		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			file = (FileEntry) state.entries.get(info.position);

		} catch (ClassCastException e) {
			file = null;
		}

		menu.add(0, menuOpenId, 0, ResourceUtil.getResourceString(getActivity(), R.string.open));
		// Bookmarking is offered only for entries that are not directories.
		if (!file.isDirectory()) {
			menu.add(0, menuBookmarkId, 0, ResourceUtil.getResourceString(getActivity(), R.string.add_bookmark));
		}
	}
	
	/**
	 * Returns true whenever history is non-empty. During a load it only clears loading, and
	 * DirectoryLoader then posts the step back; otherwise the previous folder is popped and shown
	 * here.
	 */
	public final boolean goBack() {
		if ( state.history.size() > 0 ) {
			if (loading)
				loading = false;
			else {
				BrowseState previous = (BrowseState) state.history.pop();
				restoreHistory(previous);
			}
			return true;		
		} else {
			return false;
		}
	}
}
