package com.selvilor.sqleditor;

final class PostFirstRunnable implements Runnable {

	final ViewTable table;

	PostFirstRunnable(ViewTable table) {
		this.table = table;
	}
	
	@Override
	public final void run() {
		// Only posts refreshTask to the handler, so the task runs later on the handler's thread
		// rather than inline.
		table.handler.post(table.refreshTask);
	}
}
