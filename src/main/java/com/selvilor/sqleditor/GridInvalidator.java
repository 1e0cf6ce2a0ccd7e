/*
 * Redraws the given DataGrid by calling invalidate each time it runs.
 */
package com.selvilor.sqleditor;

final class GridInvalidator implements Runnable
{
    final DataGrid grid;
    
    GridInvalidator(final DataGrid grid)
    {
        this.grid = grid;
    }

    public void run()
    {
        grid.invalidate();
    }
}
