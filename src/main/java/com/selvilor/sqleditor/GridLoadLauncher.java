/*
 * Each run starts a new GridLoadThread for its grid, so loading happens off the thread that ran
 * it.
 */
package com.selvilor.sqleditor;

final class GridLoadLauncher implements Runnable
{
    final DataGrid grid;
    
    GridLoadLauncher(final DataGrid grid)
    {
        this.grid = grid;
    }

    @Override
    public void run()
    {
        new GridLoadThread(GridLoadLauncher.this).start();
    }
}
