/*
 * Opens the chosen table in EditTable instead of the view screen, passing the database URI, the
 * table name and the two permission commands held by ViewDatabase.
 */
package com.selvilor.sqleditor;

import android.content.Intent;

public class EditDatabase
  extends ViewDatabase
{
  @Override 
  protected final void openTable(TableInfo table) {
    Intent editTableIntent = 
      new Intent(activityContext, EditTable.class);
    editTableIntent.setData(databaseUri);
    editTableIntent.putExtra("table", table.getName());
    editTableIntent.putExtra(
      "make_writeable_cmd", makeWriteableCmd);
    editTableIntent.putExtra(
      "restore_permissions_cmd", restorePermissionsCmd);
    startActivity(editTableIntent);
  }
}
