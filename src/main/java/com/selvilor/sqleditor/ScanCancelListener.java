/*
 * When the scan dialog is cancelled, this sets the running thread's cancel flag and calls
 * onScanCancelled and then onScanFinished. It also shows a short toast and clears keep-screen-on.
 * Because the thread checks its flag only after scanAll returns, its results are not posted.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;
import android.widget.Toast;

final class ScanCancelListener implements android.content.DialogInterface.OnCancelListener {
    final DatabaseList databaseList;

    ScanCancelListener(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // scanThread must already be set when the dialog can be cancelled.
        databaseList.scanThread.cancel();
        DatabaseList.onScanCancelled(databaseList);
        DatabaseList.onScanFinished(databaseList);
        Toast.makeText(DatabaseList.activity, "扫描已取消", Toast.LENGTH_SHORT).show();
        databaseList.getListView().setKeepScreenOn(false);
    }
}
