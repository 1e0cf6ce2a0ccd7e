package com.selvilor.sqleditor;

final class ReconnectRunnable implements Runnable {

	final AppListFragment appPicker;

	ReconnectRunnable(AppListFragment appListFragment) {
		appPicker = appListFragment;
	}

	@Override
	public final void run() {
		// A shell that found su counts as a live root session. In that case loading restarts on a
		// new AppLoaderThread; otherwise the no-root-access message shows.
		boolean shellAlive = (SQLiteEditor.shell.suPath != null);

		if (shellAlive) {
			new AppLoaderThread(this).start();
		} else {
			AppListFragment.showNoRootAccess(appPicker);
		}
	}
}
