package com.selvilor.sqleditor;

final class ReconnectRunnable implements Runnable {

	final AppListFragment owner;

	ReconnectRunnable(AppListFragment appListFragment) {
		owner = appListFragment;
	}

	@Override
	public final void run() {
		// A non-null session counts as a live shell. In that case loading restarts on a new
		// AppLoaderThread; otherwise control goes back through access$1400.
		boolean shellAlive = (SQLiteEditor.shell.session != null);

		if (shellAlive) {
			new AppLoaderThread(this).start();
		} else {
			AppListFragment.access$1400(owner);
		}
	}
}
