/*
 * The activity takes the database URI and two shell command strings from its intent, then posts
 * one runnable to its handler, chosen by which package installed the app. loadTables builds a
 * DatabaseModel from the URI's path and both commands and lists its tables. Any failure becomes a
 * single-button alert instead of a list. A tap maps the row position back into the model's tables,
 * and openTable passes the URI, the table name and both commands on to ViewTable. The static
 * activityContext is set again on every onCreate, so openTable and leaveDatabase act on the
 * instance created last.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.x.selvilor.sqleditor.R;

/**
 * Lists the tables and views of the database file in the intent's data URI. Tapping one opens it
 * read-only; EditDatabase overrides openTable to open it for editing.
 */
public class ViewDatabase
  extends ListActivity
{
  /**
   * Static, so it outlives its instance and points at whichever ViewDatabase ran onCreate last;
   * leaveDatabase casts it back to Activity.
   */
  static Context activityContext = null;
  protected Uri databaseUri;
  protected String makeWriteableCmd;
  protected String restorePermissionsCmd;
  /**
   * Stays null until loadTables succeeds, and onListItemClick reads it.
   */
  DatabaseModel database = null;
  /**
   * Made during construction, so it is bound to the thread that builds the activity; posting to it
   * in onCreate runs the load only after onCreate has returned.
   */
  Handler handler = new Handler();

  @Override 
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    setContentView(R.layout.database_tables);
    ViewDatabase.activityContext = this;
    databaseUri = getIntent().getData();
    // getStringExtra gives null when an extra is absent, and the value is passed on unchanged to
    // DatabaseModel and ViewTable.
    makeWriteableCmd = getIntent().getStringExtra("make_writeable_cmd");
    restorePermissionsCmd = getIntent().getStringExtra("restore_permissions_cmd");
    // Tables are listed only for a copy installed from the market; any other copy gets the
    // market dialog instead.
    if ("com.android.vending".equals(
          getPackageManager().getInstallerPackageName(getPackageName())))
      handler.post(new ReloadDatabaseRunnable(this));
    else handler.post(new MarketInstallDialogRunnable(this));
  }

  final void loadTables() {
    try {
      database = new DatabaseModel(databaseUri.getPath(),
        makeWriteableCmd, restorePermissionsCmd);
      setListAdapter(new TableListAdapter(this, database.getTables()));
    } catch (SQLiteException ex) {
      // String.valueOf turns a null message into "null", so contains() cannot throw; only a
      // message containing "locked" gets the locked alert with CloseDatabaseClickListener.
      if (String.valueOf(ex.getMessage()).contains("locked"))
        showAlert("锁定数据库", 
          "目前，此数据库被其他进程锁定。再次尝试在某一时刻或两个.", 
          new CloseDatabaseClickListener(this));
      else showDatabaseError(ex.getMessage());
    } catch (Exception ex) {
      // Every other failure, SQLite or not, ends in the error alert whose OK button goes to
      // FinishDatabaseClickListener.
      showDatabaseError(ex.getMessage());
    }
  }

  private void showDatabaseError(String message) {
    showAlert("错误", "打开数据库时发生错误. " + message,
      new FinishDatabaseClickListener(this));
  }

  final void showAlert(String title, String message, 
      DialogInterface.OnClickListener listener) {
    // Only a positive button is set, so the given listener runs only when OK is pressed.
    new AlertDialog.Builder(this)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton("确定", listener)
      .create()
      .show();
  }

  // the download step of the market dialog: shows this app's page in the market
  final void showMarketPage() {
    startActivity(new Intent(Intent.ACTION_VIEW, 
      Uri.parse("market://details?id=" + getPackageName())));
  }

  // the step both market dialog buttons take: leaves the database screen
  static void leaveDatabase() {
    ((Activity)activityContext).finish();
  }

  protected void openTable(TableInfo table) {
    // Built from the static activityContext rather than this, so the started ViewTable belongs to
    // the last created instance.
    Intent viewTableIntent = 
      new Intent(activityContext, ViewTable.class);
    viewTableIntent.setData(databaseUri);
    viewTableIntent.putExtra("table", table.getName());
    viewTableIntent.putExtra(
      "make_writeable_cmd", makeWriteableCmd);
    viewTableIntent.putExtra(
      "restore_permissions_cmd", restorePermissionsCmd);
    startActivity(viewTableIntent);
  }

  @Override 
  protected final void onListItemClick(ListView l, View v, int position, long id) {
    // The position indexes the same table order that loadTables handed to TableListAdapter.
    openTable((TableInfo)database.getTables().get(position));
  }

  @Override 
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    SQLiteEditor.addOptionsMenuItems(this, menu);
    return true;
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // The shared handler's result is ignored, so super runs for every item, including those it has
    // already handled.
    SQLiteEditor.selectOptionsItem(this, item.getItemId());
    return super.onMenuItemSelected(featureId, item);
  }
}
