package com.selvilor.sqleditor;

import java.util.Collections;

/**
 * Loads and sorts the app's databases off the UI thread, then posts restoreRunnable so the UI
 * update runs on the handler's thread.
 */
final class DatabaseLoaderThread extends Thread {
    final DatabaseList databaseList;
    DatabaseLoaderThread(DatabaseList databaselist) {
        databaseList = databaselist;
    }

    @Override
    public final void run() {
        String s = databaseList.getIntent().getStringExtra("path");
        databaseList.entries = databaseList.listDatabases(s);
        // Names are sorted case-insensitively, as NameComparator defines.
        Collections.sort(databaseList.entries, new NameComparator(databaseList));
        databaseList.handler.post(databaseList.restoreRunnable);
    }
}
