/*
 * Button handler that ends the TableRecord screen with RESULT_CANCELED. No changed values go back
 * to the caller.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.view.View;

final class CancelRecordClickListener implements View.OnClickListener {

	final TableRecord table;

	CancelRecordClickListener(TableRecord table) {
		this.table = table;
	}

	@Override
	public final void onClick(View v) {
		// The result is set before finish() so that it is delivered with the closing activity.
		table.setResult(Activity.RESULT_CANCELED);
		table.finish();
	}
}
