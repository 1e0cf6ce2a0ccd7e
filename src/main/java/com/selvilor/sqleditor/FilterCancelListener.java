/*
 * Click handler that ends the Filter activity with RESULT_CANCELED and no result intent.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.view.View;

final class FilterCancelListener implements View.OnClickListener {
	
	final Filter filter;
	FilterCancelListener(Filter filter) {
		this.filter = filter;
	}

	@Override
	public final void onClick(View v) {
		this.filter.setResult(Activity.RESULT_CANCELED);
        this.filter.finish();
	}

}
