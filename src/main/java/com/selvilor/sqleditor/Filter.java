/*
 * Shows a filter form: it reads the column names, a preselected column index and a filter value
 * from the launching intent. It fills a spinner with the names and a text box with the value, then
 * hands the OK and Cancel buttons to FilterOkListener and FilterCancelListener. The spinner and
 * text box are package-visible fields.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.x.selvilor.sqleditor.R;

public class Filter extends Activity {
	private String[] fieldNames = null;
	Spinner fieldSpinner = null;
	EditText filterValueEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the view
		try {
			setContentView(R.layout.filter);
		} catch (Exception e) {
			
		}

		// Get the passed in data
		fieldNames = getIntent().getStringArrayExtra("field_names");
		// A missing "current_selection" extra defaults to -1, which skips the setSelection call
		// below, so the spinner stays on its first entry.
		int selectedValue = getIntent().getIntExtra("current_selection", -1);
		String filterText = getIntent().getStringExtra("value");

		// Fill the field names spinner
		fieldSpinner = (Spinner) findViewById(R.id.fieldList);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, fieldNames);
		listAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fieldSpinner.setAdapter(listAdapter);
		if (selectedValue != -1) {
			fieldSpinner.setSelection(selectedValue);
		}
		
		// Fill the filter value
		filterValueEdit = (EditText) findViewById(R.id.filterValue);
		// With no "value" extra, filterText is null and the box starts empty.
		filterValueEdit.setText(filterText);
		
		// Set the button listeners
		Button okButton = (Button) findViewById(R.id.buttonOK);
		okButton.setOnClickListener(new FilterOkListener(this));

		Button cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new FilterCancelListener(this));
		
	}

}
