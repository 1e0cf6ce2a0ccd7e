/*
 * Runs on the handler once DirectoryLoader has stored state.entries: it clears loading, swaps the
 * reading indicator for the list and shows the entries, swallowing any exception.
 */
package com.selvilor.sqleditor;

import android.view.View;

import org.x.selvilor.sqleditor.R;

final class ShowListRunnable implements Runnable {
	final FileBrowserFragment fragment;

	ShowListRunnable(FileBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		try {
			fragment.loading = false;
			fragment.getListView().setVisibility(View.VISIBLE);
			fragment.getView().findViewById(R.id.reading_folder)
					.setVisibility(View.GONE);
			fragment.showEntries(fragment.state.entries);
		} catch (Exception e) {

		}
	}
}
