/*
 * Click handler that returns the chosen field index and the typed value to the Filter activity's
 * caller as RESULT_OK extras, then closes the activity.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FilterOkListener implements View.OnClickListener {
	
	final Filter filter;
	
	FilterOkListener(Filter filter) {
		this.filter = filter;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent();
        // The spinner position minus one is sent, so the first spinner entry yields -1 and the
        // fourth yields 2.
        intent.putExtra("field_index", this.filter.fieldSpinner.getSelectedItemPosition() - 1);
        intent.putExtra("value", this.filter.filterValueEdit.getText().toString());
        this.filter.setResult(Activity.RESULT_OK, intent);
        this.filter.finish();
	}
}
