package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class MarketExitClickListener implements DialogInterface.OnClickListener {
	
	final MarketInstallDialogRunnable owner;

	MarketExitClickListener(MarketInstallDialogRunnable marketInstallDialogRunnable) {
		owner = marketInstallDialogRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The exit button runs only leaveDatabase, the step it shares with the download button.
		ViewDatabase.leaveDatabase();
	}
}
