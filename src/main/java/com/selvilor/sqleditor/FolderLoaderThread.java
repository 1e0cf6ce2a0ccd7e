/*
 * Lists one folder off the UI thread and passes the result back through the browser's handler.
 * loading is set before listing; if it is still true afterwards, the entries are stored and
 * listRunnable is posted, and otherwise updateRunnable is posted when the path history is
 * non-empty.
 */
package com.selvilor.sqleditor;

import java.util.ArrayList;

final class FolderLoaderThread extends Thread {
    final Browser browser;
    private final String path;
    
    FolderLoaderThread(Browser browser, String path)
    {
        super();
        this.browser = browser;
        this.path = path;
    }

    @Override
    public final void run()
    {
        browser.loading = true;
        ArrayList entries = browser.listFolder(path);
        if(browser.loading)
        {
            browser.loading = false;
            browser.entries = entries;
            browser.handler.post(browser.listRunnable);
        } else
        if(browser.pathHistory.size() > 0)
            browser.handler.post(browser.updateRunnable);
    }
}
