/*
 * Background thread that detects busybox, then the available commands, then initialises the shared
 * SQLiteEditor shell, in that order.
 */
package com.selvilor.sqleditor;

final class StartupThread extends Thread {

	@Override
	public final void run() {
		SQLiteEditor.detectBusybox();
		SQLiteEditor.detectCommands();
		SQLiteEditor.shell.init();
	}
}
