/*
 * Dialog click handler holding an EditTable reference; a click on any choice performs no action.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {

	final EditTable table;
	
	IgnoreDialogListener(EditTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {		
	}
}
