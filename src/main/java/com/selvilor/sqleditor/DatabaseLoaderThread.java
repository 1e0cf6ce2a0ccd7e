/*
 * On a background thread, loads databaseList.entries via listDatabases for the intent's "path"
 * extra and sorts them by name, ignoring case. It then posts restoreRunnable so the UI step runs
 * on the handler's thread with a list that is already sorted.
 */
package com.selvilor.sqleditor;

import java.util.Collections;

final class DatabaseLoaderThread extends Thread {
    final DatabaseList databaseList;
    DatabaseLoaderThread(DatabaseList list) {
        databaseList = list;
    }

    @Override
    public final void run() {
        String path = databaseList.getIntent().getStringExtra("path");
        databaseList.entries = databaseList.listDatabases(path);
        Collections.sort(databaseList.entries, new NameComparator(databaseList));
        databaseList.handler.post(databaseList.restoreRunnable);
    }
}
