/*
 * List page of saved database bookmarks. onActivityCreated creates the BookmarkDatabase, reads the
 * bookmarks through loadBookmarks and binds them with a BookmarkAdapter; bookmark reads and writes
 * open the database and close it in a finally block. Tapping a row records it in history and then
 * opens its edit screen through FileEntry, while the context menu opens or deletes it, a delete
 * being confirmed through BookmarkDeleteListener, which calls refreshBookmarks. The static context
 * and the SQLiteEditor.bookmarksFragment reference let other classes reach the current instance.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.Toast;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

public class BookmarksFragment extends ListFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.bookmarks, container, false);
		// ListFragment expects its list to carry the android.R.id.list id in a custom layout.
		this.listView = (ListView) view.findViewById(android.R.id.list);
		return view;
	}

	View view;
	protected ListView listView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registers this instance in a static field of SQLiteEditor so other code can reach the
		// live fragment.
		SQLiteEditor.bookmarksFragment = this;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(0, 1, 0, "给我们发邮件");
		menu.add(0, 3, 0, "设置");
		menu.add(0, 4, 0, "浏览文件系统");
	}

	@Override
	public final void onResume() {
		// Reset on every resume so the static context points at the current activity before
		// BookmarkDeleteListener uses it for toasts.
		context = getActivity();
		super.onResume();
	}

	@Override
	public final void onListItemClick(ListView list, View row, int position, long id) {
		Bookmark bookmark = (Bookmark) bookmarks.get(position);
		Cursor cursor = null;
		// open() sits outside the try, so a failure to open propagates out of the click instead of
		// being swallowed.
		database.open();
		try {
			// Looks the bookmark up in history by name and parent path: a hit refreshes that entry
			// by the id in column 0, while a miss inserts a new entry carrying the app name and
			// icon.
			cursor = database.findHistoryEntry(bookmark.getName(),
					bookmark.getParentPath());
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				database.touchHistory(cursor.getLong(0));
			} else {
				database.insertHistory(bookmark.getParentPath(),
						bookmark.getName(), bookmark.getAppName(),
						bookmark.getIcon());
			}
			// Set only when the history write succeeds; an exception skips it, but the bookmark is
			// still opened below.
			SQLiteEditor.historyChangedFlag = true;
		} catch (Exception ex) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception ex) {
				}
			}
		}
		// Runs after the finally block, so the database is already closed when the edit activity
		// starts.
		showBookmark(bookmark);
		return;
	}

	private void showBookmark(Bookmark bookmark) {
		// The bookmark's full path must resolve to a FileEntry; otherwise a toast is shown instead
		// of the edit screen.
		FileEntry entry = FileEntry.findEntry(bookmark.getPath());
		if (entry != null) {
			startActivityForResult(entry.buildEditIntent(getActivity()), 0);
			return;
		}
		Toast.makeText(getActivity(), "数据库未找到.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// The support library offers the item to every page that the pager holds: only the current
		// page's list showed the menu.
		if (!getUserVisibleHint()) {
			return false;
		}
		AdapterView.AdapterContextMenuInfo menuInfo;
		try {
			menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		// Ids 201 and 202 match the items added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 201:
			showBookmark((Bookmark) bookmarks.get(menuInfo.position));
			return true;
		case 202:
		{
			final Bookmark bm = (Bookmark) bookmarks
					.get(menuInfo.position);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("删除书签").setMessage("您确定要删除此书签?")
					.setPositiveButton("是", new BookmarkDeleteListener(this, bm))
					.setNegativeButton("否", null);
			builder.show();
			return true;
		}
		case 203:
		{
			Bookmark bookmark = (Bookmark) bookmarks
					.get(menuInfo.position);
			// Splits the parent path at its last slash: for /data/data/pkg/databases the name is
			// databases and the location /data/data/pkg. A location without a leading slash, such
			// as data from data/pkg, gets one prepended.
			int lastSlash = bookmark.getParentPath().lastIndexOf("/");
			String name = bookmark.getParentPath().substring(lastSlash + 1,
					bookmark.getParentPath().length());
			String location = bookmark.getParentPath().substring(0, lastSlash);
			if (!location.startsWith("/")) {
				location = (new StringBuilder()).append("/").append(location).toString();
			}
			Intent intent = new Intent();
			intent.putExtra("location", location);
			intent.putExtra("name", name);
			intent.putExtra("flags", "d---------");
			// The database is closed and released before the activity finishes.
			getActivity().setResult(Activity.RESULT_OK, intent);
			if (database.isOpen()) {
				database.close();
			}
			database = null;
			getActivity().finish();
			return true;
		}
		}
		return false;
	}

	private ArrayList bookmarks = null;
	BookmarkDatabase database = null;
	private int listPosition = -1;

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The fragment itself builds the context menu for long-pressed rows.
		getListView().setOnCreateContextMenuListener(this);
		// The empty-list view is looked up in the activity, so it must exist by the time
		// onActivityCreated runs.
		getListView().setEmptyView(
				getActivity().findViewById(R.id.txtNoBookmarks));
		if (bundle != null) {
			// Restores the first visible row saved by onSaveInstanceState; -1 when absent, which
			// skips setSelection below.
			listPosition = bundle.getInt("list_pos", -1);
		}
		database = new BookmarkDatabase(getActivity());
		// database must be assigned before loadBookmarks runs, since that method opens it.
		bookmarks = loadBookmarks();
		setListAdapter(new BookmarkAdapter(getActivity(), bookmarks));
		if (listPosition >= 0) {
			getListView().setSelection(listPosition);
		}
	}

	private ArrayList loadBookmarks() {
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try {
			database.open();
			cursor = database.queryBookmarks();
			cursor.moveToFirst();
			// Reads rows until the cursor passes the last one, so an empty result breaks on the
			// first check. Columns 0 to 4 are row id, parent path, name, app name and icon blob,
			// in the Bookmark constructor's order.
			do {
				if (cursor.isAfterLast()) {
					break;
				}
				byte blob[] = cursor.getBlob(4);
				BitmapDrawable icon = null;
				if (blob != null) {
					// decodeByteArray returns null for bytes it cannot decode, so the drawable may
					// wrap a null bitmap.
					Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0,
							blob.length);
					icon = new BitmapDrawable(bitmap);
				}
				list.add(new Bookmark(this, cursor.getInt(0), cursor
						.getString(1), cursor.getString(2),
						cursor.getString(3), icon));
				cursor.moveToNext();
			} while (true);
		} catch (Exception exception) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception ex) {
				}
			}
		}
		return list;
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		try {
			// Saves the first visible row under list_pos; the call is guarded because the list
			// view may no longer be available.
			bundle.putInt("list_pos", getListView().getFirstVisiblePosition());
		} catch (Exception exception) {
		}
	}

	@Override
	public final void onDestroy() {
		database = null;
		super.onDestroy();
	}

	/**
	 * Static, so it outlives this fragment. It is set in onResume() and used by BookmarkDeleteListener.
	 */
	static Context context = null;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		try {
			AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			bookmarks.get(adapterMenuInfo.position);
		} catch (ClassCastException e) {
		}
		// Both items are added for every row; onContextItemSelected finds the row again from the
		// menu info's position.
		menu.add(0, 201, 0, "打开");
		menu.add(0, 202, 0, "删除书签");
	}

	public final void refreshBookmarks() {
		try {
			// Remembers the first visible row, rebuilds the adapter from a fresh read and scrolls
			// back there; any error is ignored.
			int position = getListView().getFirstVisiblePosition();
			bookmarks = loadBookmarks();
			setListAdapter(new BookmarkAdapter(getActivity(), bookmarks));
			if (position >= 0 && position <= getListView().getCount()) {
				getListView().setSelection(position);
			}
		} catch (Exception exception) {
		}
	}
}
