/*
 * Sets a fresh adapter over the current entries and clears keep-screen-on. A new adapter is needed
 * because entries may have been replaced with a different list object.
 */
package com.selvilor.sqleditor;

final class RefreshAdapterRunnable implements Runnable {
    final DatabaseList databaseList;

    RefreshAdapterRunnable(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void run() {
        databaseList.setListAdapter(new DatabaseListAdapter(DatabaseList.activity, databaseList.entries));
        databaseList.getListView().setKeepScreenOn(false);
    }
}
