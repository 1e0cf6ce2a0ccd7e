/*
 * Dialog button listener that calls finish() on the ViewTable, whichever button it is attached to
 * is pressed.
 */
package com.selvilor.sqleditor;

import android.content.DialogInterface;

final class ViewTableFinishListener implements DialogInterface.OnClickListener {
    final ViewTable viewTable;
    
    ViewTableFinishListener(ViewTable viewTable)
    {
      this.viewTable = viewTable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        viewTable.finish();
    }
}
