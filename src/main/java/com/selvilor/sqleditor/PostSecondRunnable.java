package com.selvilor.sqleditor;

final class PostSecondRunnable implements Runnable{

	final ViewTable table;

	PostSecondRunnable(ViewTable table) {
		this.table = table;
	}
	
	@Override
	public final void run() {
		// Same as PostFirstRunnable, but posts updateTask to the handler instead.
		table.handler.post(table.updateTask);
	}
}
