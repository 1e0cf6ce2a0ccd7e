package com.selvilor.sqleditor;

import android.app.Activity;
import android.view.View;

/**
 * The About screen's OK button: closes the screen.
 */
final class OkClickListener implements View.OnClickListener {

	final Activity activity;

	OkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
