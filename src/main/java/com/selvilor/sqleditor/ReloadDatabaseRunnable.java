/*
 * Runnable that makes the ViewDatabase reload its table list whenever it is run.
 */
package com.selvilor.sqleditor;

final class ReloadDatabaseRunnable implements Runnable {

	final ViewDatabase database;

	ReloadDatabaseRunnable(ViewDatabase database) {
		this.database = database;
	}
	
	@Override
	public final void run() {
		database.loadTables();
	}
}
