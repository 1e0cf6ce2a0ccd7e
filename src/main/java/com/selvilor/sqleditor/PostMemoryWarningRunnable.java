package com.selvilor.sqleditor;

final class PostMemoryWarningRunnable implements Runnable{

	final ViewTable table;

	PostMemoryWarningRunnable(ViewTable table) {
		this.table = table;
	}
	
	@Override
	public final void run() {
		// Same as PostRowLimitWarningRunnable, but posts memoryWarningTask to the handler instead.
		table.handler.post(table.memoryWarningTask);
	}
}
