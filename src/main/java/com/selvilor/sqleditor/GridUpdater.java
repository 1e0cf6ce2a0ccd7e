/*
 * Treats the stored press event as a tap and refreshes the grid, but only if the grid hasn't
 * scrolled since the press.
 */
package com.selvilor.sqleditor;

final class GridUpdater implements Runnable
{
    final DataGrid grid;
    
    GridUpdater(final DataGrid grid)
    {
        this.grid = grid;
    }

    @Override
    public void run()
    {
        if (!grid.scrolled)
        {
            grid.handleTap(grid.pressEvent);
            grid.refresh();
        }
    }
}
