/*
 * Installs a new AppListAdapter over the picker's appList, restores the saved list position and
 * makes the select-app prompt visible. Any exception inside is caught and ignored.
 */
package com.selvilor.sqleditor;

import android.view.View;

import org.x.selvilor.sqleditor.R;

final class AppListRunnable implements Runnable {
	final AppListFragment appPicker;

	AppListRunnable(AppListFragment appPicker) {
		this.appPicker = appPicker;
	}

	@Override
	public final void run() {
		try {
			appPicker
					.setListAdapter(new AppListAdapter(AppListFragment.context,
							appPicker.appList));
			// A negative listPosition means no position was saved, so the list stays at the top.
			if (appPicker.listPosition >= 0
					&& appPicker.listPosition <= appPicker.appList.size()) {
				appPicker.getListView().setSelection(appPicker.listPosition);
			}
			View view = appPicker.getView().findViewById(R.id.select_app_text);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
		}
	}
}
