package com.selvilor.sqleditor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.x.selvilor.sqleditor.R;

/**
 * Lets the user enter the values of one record. field_names, field_values, auto_increment,
 * is_nullable, action_type and row_id come from the launching intent. Each value entry has the
 * index of its field as id. The buttons hand the result to SaveRecordClickListener or
 * CancelRecordClickListener.
 */
public class TableRecord extends Activity {
	String[] fieldNames = null;
	String[] fieldValues = null;
	boolean[] autoIncrement = null;
	boolean[] isNullable = null;
	int actionType = 0;
	String rowId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the view
		setContentView(R.layout.table_record);

		// Get the passed in data
		fieldNames = getIntent().getStringArrayExtra("field_names");
		fieldValues = getIntent().getStringArrayExtra("field_values");
		autoIncrement = getIntent().getBooleanArrayExtra("auto_increment");
		isNullable = getIntent().getBooleanArrayExtra("is_nullable");
		// 0 edits the row given by row_id, 1 makes a new record
		actionType = getIntent().getIntExtra("action_type", 0);
		rowId = getIntent().getStringExtra("row_id");
		setTitle(actionType == 0 ? "编辑记录" : "新建记录");

		// One label and one value entry per field
		LinearLayout fieldsLayout = (LinearLayout) findViewById(R.id.recordFields);
		for (int i = 0; i < fieldNames.length; i++) {
			TextView label = new TextView(this);
			label.setText(fieldNames[i]);
			fieldsLayout.addView(label);

			EditText valueEntry = new EditText(this);
			valueEntry.setId(i);
			valueEntry.setText(fieldValues[i]);
			if (autoIncrement[i]) {
				// Autoincrement values are never saved
				valueEntry.setEnabled(false);
				valueEntry.setHint("自动递增");
			} else if (isNullable[i]) {
				valueEntry.setHint("可为空");
			}
			fieldsLayout.addView(valueEntry);
		}

		// Set the button listeners
		Button saveButton = (Button) findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new SaveRecordClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new CancelRecordClickListener(this));
	}

}
