/*
 * Builds the result of the record editor from its text fields. Edit mode sends only changed
 * fields, while insert mode sends every filled or required field; the names and values travel back
 * with the row id.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

final class SaveRecordClickListener implements View.OnClickListener {

    final TableRecord table;

    SaveRecordClickListener(TableRecord table) {
        this.table = table;
    }

	@Override
	public final void onClick(View v) {
		ArrayList newNames = new ArrayList();
		ArrayList newValues = new ArrayList();

		// Action type 0 is edit mode, so each field is compared with the value it had when loaded.
		if (table.actionType == 0) {
			// check for values that were actually changed
			for (int i = 0; i < table.fieldNames.length; i++) {
				// Each text field's view id equals its field index, so index i finds the field for
				// fieldNames[i].
				EditText valueEntry = (EditText) table.findViewById(i);
				String value = valueEntry.getText().toString();

				if (!table.autoIncrement[i]) {

					// A stored value of "5" typed again as "5" is skipped. A stored null with
					// empty input is skipped, while a stored null with input "x" is added.
					if ((table.fieldValues[i] == null && value.length() > 0) || (table.fieldValues[i] != null && value.compareTo(table.fieldValues[i]) != 0)) {
						newNames.add(table.fieldNames[i]);

						// A nullable field cleared to empty is sent as null, not as an empty
						// string.
						if (table.isNullable[i] && value.length() == 0) {
							value = null;
						}

						newValues.add(value);
					}
				}
			}
		} else {
			// skip empty nullable values
			for (int i = 0; i < table.fieldNames.length; i++) {
				EditText valueEntry = (EditText) table.findViewById(i);

				// Auto-increment fields are left out, and an empty nullable field is left out so
				// the database applies its default.
				if (!table.autoIncrement[i] && (!table.isNullable[i] || valueEntry.getText().length() != 0)) {
					newNames.add(table.fieldNames[i]);

					newValues.add(valueEntry.getText().toString());
				}
			}
		}

		String[] names = null;
		String[] values = null;
		// With no changes both arrays stay null, and the caller receives null extras.
		if (newValues.size() > 0) {
			names = (String[]) newNames.toArray(new String[newNames.size()]);
			values = (String[]) newValues.toArray(new String[newValues.size()]);
		}

		// return the new changes
		Intent intent = new Intent();
		intent.putExtra("new_names", names);
		intent.putExtra("new_values", values);
		intent.putExtra("row_id", table.rowId);
		table.setResult(Activity.RESULT_OK, intent);
		table.finish();
	}
}
