/*
 * Runnable that shows a dialog on ViewDatabase.activityContext asking for a reinstall from the
 * market. Download opens the market page and then leaves the database, while Exit only leaves.
 */
package com.selvilor.sqleditor;

import android.app.AlertDialog;

final class MarketInstallDialogRunnable implements Runnable {

	final ViewDatabase database;

	MarketInstallDialogRunnable(ViewDatabase database) {
		this.database = database;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(ViewDatabase.activityContext).setMessage(
				"必须从市场中安装才能正常运行SQLite编辑器.您将需要卸载后重新从市场上安装.\n\n按下载在市场查看最新的版本.").setPositiveButton("下载",
				new MarketDownloadClickListener(this)).setNegativeButton("退出",
				new MarketExitClickListener(this)).show();
	}
}
