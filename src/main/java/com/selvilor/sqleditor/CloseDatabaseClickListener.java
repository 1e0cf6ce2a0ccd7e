/*
 * Dialog button handler that finishes the ViewDatabase activity. It ignores both the dialog and
 * the button that fired it.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class CloseDatabaseClickListener implements DialogInterface.OnClickListener {

	final ViewDatabase database;

	CloseDatabaseClickListener(ViewDatabase database) {
		this.database = database;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		database.finish();
	}
}
