/*
 * Maps the tapped item of the record action menu to an EditTable action by position: 0 edits the
 * field, 1 the record, 2 asks to delete, 3 adds a record, 4 copies one; other positions do
 * nothing.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class TableActionMenuListener implements DialogInterface.OnClickListener {
	
	final EditTable table;
	
	TableActionMenuListener(EditTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		switch(position)
		{
			case 0:
				table.editField();
				break;
			case 1:
				table.editRecord();
				break;
			case 2:
				table.confirmDeleteRecord();
				break;
			case 3:
				table.newRecord();
				break;
			case 4:
				table.copyRecord();
				break;
		}						

	}

}
