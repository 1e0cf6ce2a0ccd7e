/*
 * Dialog click handler that runs EditTable.deleteAllRecords on its table, whichever choice was
 * clicked.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class TableDialogAltActionListener implements DialogInterface.OnClickListener {

	final EditTable table;
	TableDialogAltActionListener(EditTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditTable.deleteAllRecords(table);
	}
}
