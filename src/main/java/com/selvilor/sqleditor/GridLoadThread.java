/*
 * Loads a grid's rows on a background thread using the grid's current sort column and direction.
 * Unless the table was cancelled, it then measures the layout, enables scrolling, posts the
 * loading runnable to the grid's handler and runs at most one callback. layoutPending stays true
 * for the whole load and is reset in a finally block, even when loading throws.
 */
package com.selvilor.sqleditor;

final class GridLoadThread extends Thread
{
    final GridLoadLauncher launcher;
    
    GridLoadThread(final GridLoadLauncher launcher)
    {
        super();
        this.launcher = launcher;
    }

    @Override
    public void run()
    {
        if (!launcher.grid.layoutPending)
        {
            launcher.grid.layoutPending = true;
            try
            {
                launcher.grid.loadData(
                                launcher.grid.sortColumn, 
                                launcher.grid.sortAscending);
                
                if (!launcher.grid.table.isCancelled())
                {
                    launcher.grid.measureLayout();
                    launcher.grid.scrollEnabled = true;
                    launcher.grid.handler.post(launcher.grid.loadingRunnable);
                    // The error callback wins when memory ran out; the loaded callback runs only
                    // when the table reports rows left beyond those read.
                    if (launcher.grid.outOfMemory && launcher.grid.onErrorCallback != null)
                    {
                        launcher.grid.onErrorCallback.run();
                    }
                    else
                    {
                        if (!launcher.grid.table.isAtEnd() && launcher.grid.onLoadedCallback != null)
                        {
                            launcher.grid.onLoadedCallback.run();
                        }
                    }
                }
            }
            finally
            {
                launcher.grid.layoutPending = false;
            }
        }
    }
}
