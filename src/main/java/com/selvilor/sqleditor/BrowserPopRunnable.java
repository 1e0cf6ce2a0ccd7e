package com.selvilor.sqleditor;

final class BrowserPopRunnable implements Runnable {
    final Browser browser;
    
    BrowserPopRunnable(Browser browser)
    {
        this.browser = browser;
    }

    @Override
    public final void run()
    {
        // Removes the most recent folder state from the browser's history and restores it.
        Browser.restoreFolder(browser, (BrowseState)browser.pathHistory.pop());
    }
}
