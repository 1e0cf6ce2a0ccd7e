/*
 * Dialog button handler that finishes the ViewTable activity, whichever dialog or button fired it.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class CloseTableClickListener implements DialogInterface.OnClickListener {

	final ViewTable table;

	CloseTableClickListener(ViewTable table) {
		this.table = table;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		table.finish();
	}
}
