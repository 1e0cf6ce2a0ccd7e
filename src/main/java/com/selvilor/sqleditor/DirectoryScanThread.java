/*
 * Background scan that calls scanAll from rootPath into a fresh list, with a deadline. If the scan
 * finishes without being cancelled, it does one of two things. When it found more entries than are
 * listed now, it replaces entries and posts updateRunnable and restoreRunnable; otherwise it posts
 * progressRunnable. emptyRunnable follows either way. cancel only sets a flag that is read after
 * scanAll returns; it does not stop the walk.
 */
package com.selvilor.sqleditor;

import java.util.ArrayList;

final class DirectoryScanThread extends Thread {
    final DatabaseList databaseList;
    private String rootPath = null;
    private boolean cancelled = false;

    DirectoryScanThread(DatabaseList list, String path) {
        databaseList = list;
        rootPath = null;
        cancelled = false;
        rootPath = path;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
        cancelled = false;

        try {
            ArrayList found = new ArrayList();
            // The deadline is absolute: the current time plus timeoutMillis.
            databaseList.scanAll(found, rootPath, System.currentTimeMillis() + databaseList.timeoutMillis);
            if (!cancelled) {
                // For example, with 3 listed entries, a scan finding 5 replaces the list, while a
                // scan finding 3 keeps the current one.
                if (found.size() > databaseList.entries.size()) {
                    databaseList.entries = found;
                    databaseList.handler.post(databaseList.updateRunnable);
                    databaseList.handler.post(databaseList.restoreRunnable);
                } else {
                    databaseList.handler.post(databaseList.progressRunnable);
                }
                databaseList.handler.post(databaseList.emptyRunnable);
            }
            return;
        } catch (Exception exception) {
            return;
        } finally {
            // Runs even after an exception, so the dialog is closed and onScanFinished is always
            // called.
            if (!cancelled) {
                databaseList.progressDialog.dismiss();
            }
            DatabaseList.onScanFinished(databaseList);
        }
    }
}
