package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class MarketDownloadClickListener implements
		DialogInterface.OnClickListener {
	
	final MarketInstallDialogRunnable owner;

	MarketDownloadClickListener(MarketInstallDialogRunnable marketInstallDialogRunnable) {
		owner = marketInstallDialogRunnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Runs access$1300 on the owning ViewDatabase before access$800, the only step the exit
		// button also takes.
		ViewDatabase.access$1300(owner.database);
		ViewDatabase.access$800();
	}
}
