/*
 * Dialog button handler that finishes the ViewDatabase activity, whichever dialog or button fired
 * it.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class FinishDatabaseClickListener implements DialogInterface.OnClickListener {

	final ViewDatabase database;

	FinishDatabaseClickListener(ViewDatabase database) {
		this.database = database;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		database.finish();
	}
}
