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
		// Shows the market page from the owning ViewDatabase before leaveDatabase, the only step
		// the exit button also takes.
		owner.database.showMarketPage();
		ViewDatabase.leaveDatabase();
	}
}
