/*
 * Forwards every click, whatever the view, to databaseList.openBrowser().
 */
package com.selvilor.sqleditor;

import android.view.View;

final class ScanBrowseClickListener implements android.view.View.OnClickListener {
    final DatabaseList databaseList;

    ScanBrowseClickListener(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void onClick(View view) {
        databaseList.openBrowser();
    }
}
