/*
 * Long-click handler that shows its EditTable's record actions and returns true, so the long click
 * counts as consumed.
 */
package com.selvilor.sqleditor;

import android.view.View;

final class TableLongClickListener implements View.OnLongClickListener {

	final EditTable table;
	
	TableLongClickListener(EditTable table) {
		this.table = table;
	}

	@Override
	public final boolean onLongClick(View v) {
			EditTable.showRecordActions(table);
			return true;
	}

}
