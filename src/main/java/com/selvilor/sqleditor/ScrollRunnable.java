/*
 * Advances a fling one step: it copies the scroller's current offsets into the grid, redraws, and
 * reposts itself until the scroller finishes.
 */
package com.selvilor.sqleditor;

final class ScrollRunnable implements Runnable
{
    final DataGrid grid;
    
    ScrollRunnable(final DataGrid grid)
    {
        this.grid = grid;
    }

    @Override
    public void run()
    {
        if (grid.scroller.computeScrollOffset())
        {
            grid.scrollX = grid.scroller.getCurrX();
            grid.scrollY = grid.scroller.getCurrY();
            grid.invalidate();
            grid.handler.post(grid.scrollRunnable);
        }
    }
}
