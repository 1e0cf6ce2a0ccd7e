/*
 * Lists one directory on a background thread, then posts either the finished list or a step back
 * to the fragment's handler, so the views change only from that handler.
 */
package com.selvilor.sqleditor;

import java.util.ArrayList;

final class DirectoryLoader extends Thread {
	final FileBrowserFragment fragment;
	private final String path;

	DirectoryLoader(FileBrowserFragment fragment, String path) {
		this.fragment = fragment;
		this.path = path;
	}

	public final void run() {
		fragment.loading = true;
		while (SQLiteEditor.lsCommand == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		final ArrayList entries = fragment.listEntries(this.path);

		// If loading was cleared, goBack cancelled this load, and a non-empty history is popped
		// instead of showing the result.
		if (fragment.loading) {
			fragment.loading = false;
			fragment.state.entries = entries;
			fragment.handler.post(fragment.showListTask);
		} else if (fragment.state.history.size() > 0) {
			fragment.handler.post(fragment.navigateBackTask);
		}
	}
}
