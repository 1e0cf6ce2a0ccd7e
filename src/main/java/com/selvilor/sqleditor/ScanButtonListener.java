/*
 * Forwards every click, whatever the view, to databaseList.startScan().
 */
package com.selvilor.sqleditor;

import android.view.View;

final class ScanButtonListener implements android.view.View.OnClickListener {
    final DatabaseList databaseList;

    ScanButtonListener(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void onClick(View view) {
        databaseList.startScan();
    }
}
