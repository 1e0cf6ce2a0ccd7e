package com.selvilor.sqleditor;

import org.x.selvilor.sqleditor.R;

/**
 * Runs on the UI thread after a folder loads. It clears the cancel flag, shows the list, hides the
 * reading view and sorts the entries. 0 is View.VISIBLE and 8 is View.GONE, and any failure is
 * ignored.
 */
final class BrowserLoadFinisher implements Runnable {
    final Browser browser;
    
    BrowserLoadFinisher(Browser browser)
    {
        this.browser = browser;
    }

    @Override
    public final void run()
    {
        try
        {
            browser.cancelRequested = false;
            browser.getListView().setVisibility(0);
            browser.findViewById(R.id.reading_folder).setVisibility(8);
            Browser.showEntries(browser, browser.entries);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
