/*
 * Runnable that shows an alert on the ViewTable saying the result hit the row limit.
 */
package com.selvilor.sqleditor;

final class RowLimitWarningRunnable implements Runnable {

	final ViewTable table;
	
	RowLimitWarningRunnable(ViewTable table) {
		this.table = table;
	}

	@Override
	public final void run() {
		// The limit shown is DatabaseModel.maxRows as read when this runs.
		String limitText = String.format("返回数据过多. 只有第%d条记录显示. 设置最大数量可更改显示的记录.", Integer.valueOf(DatabaseModel.maxRows));
		table.showAlert("警告", limitText, null);
	}
}
