/*
 * Closes out a scan: hides the indeterminate progress indicator, clears keep-screen-on and
 * dismisses the progress dialog. All three touch views, so it belongs on the UI thread.
 */
package com.selvilor.sqleditor;

final class ScanFinishedRunnable implements Runnable {
    final DatabaseList databaseList;

    ScanFinishedRunnable(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void run() {
        databaseList.setProgressBarIndeterminateVisibility(false);
        databaseList.getListView().setKeepScreenOn(false);
        databaseList.progressDialog.dismiss();
    }
}
