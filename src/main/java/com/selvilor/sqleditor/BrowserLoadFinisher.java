package com.selvilor.sqleditor;

import android.view.View;

import org.x.selvilor.sqleditor.R;

/**
 * Runs on the UI thread after a folder loads. It clears the cancel flag, shows the list, hides the
 * reading view and sorts the entries. Any failure is ignored.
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
            browser.loading = false;
            browser.getListView().setVisibility(View.VISIBLE);
            browser.findViewById(R.id.reading_folder).setVisibility(View.GONE);
            Browser.showEntries(browser, browser.entries);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
