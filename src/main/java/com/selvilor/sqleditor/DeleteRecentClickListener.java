/*
 * Confirm-button handler for removing one entry from the recent list. It deletes the history row
 * for the item, shows a short toast, then reloads the owning fragment's list so the row
 * disappears.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteRecentClickListener implements DialogInterface.OnClickListener {

	private final RecentItem item;
	final RecentFragment owner;

	/**
	 * Constructor
	 * 
	 * @param item
	 *            Recent item
	 */
	DeleteRecentClickListener(RecentFragment recentFragment, final RecentItem item) {
		owner = recentFragment;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		try {

			owner.database.open();

			// RecentItem stores its history row id through setLinkCount, so getLinkCount yields
			// the row to delete.
			owner.database.deleteHistory(item.getLinkCount());
			Toast.makeText(RecentFragment.appContext, "项目删除", Toast.LENGTH_SHORT).show();

			owner.refreshList();

		} catch (Exception ex) {
			Toast.makeText(RecentFragment.appContext, "删除字段", Toast.LENGTH_LONG).show();
		} finally {
			// The database is closed on success and on failure alike, and any error from close is
			// ignored.
			if (owner.database != null && owner.database.isOpen()) {
				try {
					owner.database.close();
				} catch (Exception ex) {
				}
			}
		}
	}
}
