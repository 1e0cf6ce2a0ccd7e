/*
 * Dialog click handler that keeps an EditTable reference but takes no action when any dialog
 * choice is clicked.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final EditTable table;
	
	DismissDialogListener(EditTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
