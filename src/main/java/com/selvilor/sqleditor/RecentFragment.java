package com.selvilor.sqleditor;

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

/**
 * List of recently opened databases read from the history table. The items field is the same list
 * the adapter shows, so click and menu positions index straight into it.
 */
public class RecentFragment extends ListFragment {

	View rootView;
	protected ListView listView;
	private ArrayList items = null;
	/**
	 * Context menu ids handled by onContextItemSelected; any other id returns false there.
	 */
	private static final int ITEM_OPEN = 201;
	private static final int ITEM_DELETE_ENTRY = 202;
	private static final int ITEM_ADD_BOOKMARK = 206;
	BookmarkDatabase database = null;

	/**
	 * Static so DeleteRecentClickListener can show toasts; onResume() sets it on every call.
	 */
	static Context appContext = null;

	/**
	 * Row restored from the "list_pos" state entry; INVALID_POSITION (-1) means there is nothing
	 * to restore.
	 */
	private int savedPosition = ListView.INVALID_POSITION;

	/**
	 * If FileEntry.findEntry cannot resolve the path, only a toast is shown and nothing opens.
	 */
	private void openItem(final RecentItem item) {

		final FileEntry entry = FileEntry.findEntry(item.getPath());
		if (entry != null) {
			final Intent intent = entry.buildEditIntent(getActivity());
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(getActivity(), "数据库未找到.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Expects history columns in this order: 0 link count, 1 folder, 2 file name, 3 label, 4 icon
	 * blob. Any exception stops reading and returns the rows read so far, possibly none. Cursor
	 * and database are closed on every path.
	 */
	private ArrayList loadItems() {

		ArrayList items = new ArrayList();
		Cursor historyCursor = null;

		try {
			database.open();
			historyCursor = database.queryHistory();

			// On an empty cursor this leaves it after the last row, so the loop runs zero times.
			historyCursor.moveToFirst();

			while (!historyCursor.isAfterLast()) {

				// check for an icon
				BitmapDrawable icon = null;
				// A null blob means no stored icon; the adapter then uses the default database
				// drawable.
				byte[] iconBlob = historyCursor.getBlob(4);
				if (iconBlob != null) {

					Bitmap bitmap = BitmapFactory.decodeByteArray(iconBlob, 0, iconBlob.length);
					icon = new BitmapDrawable(bitmap);
				}

				RecentItem item = new RecentItem(this, historyCursor.getInt(0), historyCursor.getString(1), historyCursor.getString(2),
						historyCursor.getString(3), icon);
				items.add(item);

				historyCursor.moveToNext();
			}
		} catch (Exception ex) {
		} finally {
			// Each close has its own try, so a failure closing the cursor still lets the database
			// close.
			if (historyCursor != null && !historyCursor.isClosed()) {
				try {
					historyCursor.close();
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

		return items;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.recent, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		this.rootView = rootView;
		return rootView;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registered statically so TabsPagerAdapter can refresh this list when the history tab is
		// shown.
		SQLiteEditor.recentFragment = this;
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(Menu.NONE, 1, 0, "给我们发邮件");
		menu.add(Menu.NONE, 3, 0, "设置");
		menu.add(Menu.NONE, 4, 0, "浏览文件系统");
	}

	@Override
	public final void onResume() {

		this.appContext = getActivity();

		// get the list of recently selected items
		database = new BookmarkDatabase(getActivity());
		// The helper is built again on each call because onDestroy() sets it to null.
		items = loadItems();
		RecentItemAdapter adapter = new RecentItemAdapter(getActivity(), items);
		this.setListAdapter(adapter);
		// a position restored in onActivityCreated is applied once the adapter is set, and only once
		if (savedPosition >= 0) {
			this.getListView().setSelection(savedPosition);
			savedPosition = ListView.INVALID_POSITION;
		}

		super.onResume();
	}

	/**
	 * If a history row matches the name and parent path, its touch date is updated; otherwise a
	 * new row is inserted. The item is opened after the finally block, so a failed history write
	 * does not stop it opening.
	 */
	@Override
	public final void onListItemClick(ListView list, View row, int index, long id) {

		// get the item the user clicked
		final RecentItem item = (RecentItem) items.get(index);

		Cursor cursor = null;

		database.open();
		try {
			// check for an existing entry in the list of recents
			cursor = database.findHistoryEntry(item.getName(), item.getParentPath());
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				// existing entry, update the touch date
				long rowId = cursor.getLong(0);
				database.touchHistory(rowId);
			} else {
				// new entry, use the item info
				database.insertHistory(item.getParentPath(), item.getName(), item.getLabel(), item.getIcon());
			}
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

		// open up the item for the user
		openItem(item);
	}

	/**
	 * A menu info that is not an AdapterContextMenuInfo returns false and leaves the event
	 * unhandled.
	 */
	@Override
	public final boolean onContextItemSelected(final MenuItem aItem) {
		// The support library offers the item to every page that the pager holds: only the current
		// page's list showed the menu.
		if (!getUserVisibleHint()) {
			return false;
		}
		AdapterView.AdapterContextMenuInfo info;

		try {
			info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

		} catch (ClassCastException ex) {
			return false;
		}

		switch (aItem.getItemId()) {
		case ITEM_OPEN:
			RecentItem item = (RecentItem) items.get(info.position);
			openItem(item);
			return true;
		case ITEM_DELETE_ENTRY:
			RecentItem itemToDelete = (RecentItem) items.get(info.position);
			// Nothing is removed until the user confirms; DeleteRecentClickListener deletes the
			// row and refreshes the list.
			new AlertDialog.Builder(getActivity()).setTitle("删除最近项目").setMessage("您确定要从列表中删除此项目?")
					.setPositiveButton("是", new DeleteRecentClickListener(this, itemToDelete)).setNegativeButton("否", null).show();
			return true;
		case ITEM_ADD_BOOKMARK:
			RecentItem itemToBookmark = (RecentItem) items.get(info.position);

			database.open();
			try {
				database.insertBookmark(itemToBookmark.getParentPath(), itemToBookmark.getName(), itemToBookmark.getLabel(), itemToBookmark.getIcon());
				// Tells TabsPagerAdapter to reload the bookmarks list the next time that tab is
				// selected.
				SQLiteEditor.bookmarkAddedFlag = true;
				Toast.makeText(appContext, ResourceUtil.getResourceString(appContext, R.string.bookmark_added), Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
			} finally {
				if (database != null && database.isOpen()) {
					try {
						database.close();
					} catch (Exception ex) {
					}
				}
			}

			return true;

		default:

			return false;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.getListView().setOnCreateContextMenuListener(this);

		this.getListView().setEmptyView(this.getActivity().findViewById(R.id.txtNoRecents));

		if (savedInstanceState != null) {
			// Position written by onSaveInstanceState; it is applied only when it is zero or more,
			// and it takes hold once onResume() has set the adapter.
			savedPosition = savedInstanceState.getInt("list_pos", ListView.INVALID_POSITION);
		}
		if (savedPosition >= 0) {
			this.getListView().setSelection(savedPosition);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Saves the first visible row, not a selection, so restoring scrolls back to about the
			// same place.
			outState.putInt("list_pos", this.getListView().getFirstVisiblePosition());
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onDestroy() {
		database = null;
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(final ContextMenu aMenu, final View aView, final ContextMenu.ContextMenuInfo aMenuInfo) {
		AdapterView.AdapterContextMenuInfo info;

		try {
			info = (AdapterView.AdapterContextMenuInfo) aMenuInfo;
			items.get(info.position);
		} catch (ClassCastException ex) {
		}

		aMenu.add(0, ITEM_OPEN, 0, "打开");
		aMenu.add(0, ITEM_DELETE_ENTRY, 0, "从列表中删除");
		aMenu.add(0, ITEM_ADD_BOOKMARK, 0, "添加书签");
	}

	/**
	 * Reloads history and keeps the scroll position only if that row still exists. For example,
	 * first visible row 12 with 10 rows left is not restored.
	 */
	public final void refreshList() {
		try {

			// get the current position in the list
			int savedPosition = this.getListView().getFirstVisiblePosition();

			// get the list of recently selected items
			items = loadItems();

			// update the list
			RecentItemAdapter adapter = new RecentItemAdapter(getActivity(), items);
			this.setListAdapter(adapter);

			// restore the saved position in the list
			if (savedPosition >= 0 && savedPosition < this.getListView().getCount()) {
				this.getListView().setSelection(savedPosition);
			}

		} catch (Exception ex) {
		}
	}
}
