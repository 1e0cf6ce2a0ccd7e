/*
 * Pops and shows the fragment's previous folder; DirectoryLoader posts it after a cancelled load,
 * and only when history is non-empty.
 */
package com.selvilor.sqleditor;

final class NavigateBackRunnable implements Runnable {
	final FileBrowserFragment fragment;

	NavigateBackRunnable(FileBrowserFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		BrowseState previous = (BrowseState) fragment.state.history.pop();
		fragment.restoreHistory(previous);
	}
}
