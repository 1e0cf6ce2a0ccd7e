/*
 * Dialog click handler that runs EditTable.deleteSelectedRecord on its table, whichever choice was
 * clicked.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class TableDialogActionListener implements DialogInterface.OnClickListener {
	final EditTable table;
	
	TableDialogActionListener(EditTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditTable.deleteSelectedRecord(table);
	}
}
