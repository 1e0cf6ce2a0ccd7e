package com.selvilor.sqleditor;

final class PostRowLimitWarningRunnable implements Runnable {

	final ViewTable table;

	PostRowLimitWarningRunnable(ViewTable table) {
		this.table = table;
	}
	
	@Override
	public final void run() {
		// Only posts rowLimitWarningTask to the handler, so the task runs later on the handler's thread
		// rather than inline.
		table.handler.post(table.rowLimitWarningTask);
	}
}
