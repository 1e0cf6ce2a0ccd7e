/*
 * Runnable that shows an alert on the ViewTable saying memory ran out while reading, so some
 * records are missing.
 */
package com.selvilor.sqleditor;

final class MemoryWarningRunnable implements Runnable {

	final ViewTable table;

	MemoryWarningRunnable(ViewTable table) {
		this.table = table;
	}

	@Override
	public final void run() {
		String memText = "读取数据时内存溢出. 并非所有的记录都显示. 使用最大记录设置或筛选器功能来限制返回的记录数.";
		table.showAlert("警告", memText, null);
	}
}
