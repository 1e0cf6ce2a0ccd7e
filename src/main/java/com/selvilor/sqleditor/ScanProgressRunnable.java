/*
 * Sets the progress dialog's message to the scanning labels plus currentPath, read at the moment
 * this runs. Blank lines separate the parts.
 */
package com.selvilor.sqleditor;

final class ScanProgressRunnable implements Runnable {
    final DatabaseList databaseList;

    ScanProgressRunnable(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void run() {
        // With currentPath "/sdcard": "正在扫描...", "扫描目录 /sdcard", "按返回键取消.".
        databaseList.progressDialog.setMessage(String.format("%s...\n\n%s %s\n\n%s.", new Object[]{
                "正在扫描", "扫描目录", databaseList.currentPath, "按返回键取消"
        }));
    }
}
