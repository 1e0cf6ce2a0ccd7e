/*
 * Positive-button handler of the delete-bookmark dialog: it deletes the bookmark's row, shows a
 * toast and reloads the fragment's list, then closes the database whether or not the delete
 * worked.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;
import android.widget.Toast;

final class BookmarkDeleteListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	private final Bookmark bookmark;

	BookmarkDeleteListener(BookmarksFragment fragment, Bookmark bookmark) {
		this.fragment = fragment;
		this.bookmark = bookmark;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			fragment.database.open();
			// The Bookmark constructor stores the row id through setLinkCount, so getLinkCount
			// yields the id to delete.
			fragment.database.deleteBookmark(bookmark.getLinkCount());
			Toast.makeText(BookmarksFragment.context, "书签已删除", Toast.LENGTH_SHORT)
					.show();
			fragment.refreshBookmarks();
		} catch (Exception exception) {
			// A failure to open or delete shows the longer failure toast, and the list is then not
			// refreshed.
			Toast.makeText(BookmarksFragment.context, "删除失败", Toast.LENGTH_LONG).show();
		} finally {
			if (fragment.database != null && fragment.database.isOpen()) {
				try {
					fragment.database.close();
				} catch (Exception ex) {
				}
			}
		}
	}
}
