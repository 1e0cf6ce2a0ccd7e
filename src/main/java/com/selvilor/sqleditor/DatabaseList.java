/*
 * Finds database files for one package by listing directories through SQLiteEditor's shell, shows
 * them in a list, and opens the chosen one in another activity. A fresh create starts a
 * DatabaseLoaderThread, while a recreated activity takes its saved entries instead. startScan
 * walks a path in a DirectoryScanThread under a progress dialog, and openBrowser opens a Browser
 * at the same path. Scans check the shared cancelled flag and a deadline, and post runnables on
 * handler to update the screen. Pausing, stopping, destroying or opening an entry sets cancelled,
 * so a scan in progress stops.
 */
package com.selvilor.sqleditor;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

public class DatabaseList
  extends ListActivity
{
  ArrayList entries = new ArrayList();
  Handler handler = new Handler();
  /**
   * The most recently created instance, used as the context for the adapter, the progress dialog
   * and bookmarks.
   */
  static Context activity = null;
  Button searchButton;
  Button browseButton;
  private String title;
  private String packageName;
  protected final int openMenuId = 101;
  protected final int bookmarkMenuId = 102;

  /**
   * scanDirectory checks this between listing lines, so setting it ends a scan soon.
   */
  boolean cancelled = false;

  final Runnable restoreRunnable = new DatabaseListUpdater(this);
  final Runnable updateRunnable = new FoundMoreDatabasesToast(this);
  final Runnable progressRunnable = new NoMoreDatabasesToast(this);
  final Runnable emptyRunnable = new ScanFinishedRunnable(this);

  @Override 
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    setContentView(R.layout.database_list);
    this.registerForContextMenu(getListView());
    DatabaseList.activity = this;
    packageName = this.getIntent().getStringExtra("package");
    title = this.getIntent().getStringExtra("label");
    this.setTitle(title);
    this.getListView().setEmptyView(this.findViewById(R.id.searching1));
    setListAdapter(new DatabaseListAdapter(DatabaseList.activity, entries));
    this.setProgressBarIndeterminateVisibility(false);
    cancelled = false;
    if (savedState == null) new DatabaseLoaderThread(this).start();
    else {
      // A recreate runs no scan: the shell is prepared and the saved list becomes entries.
      SQLiteEditor.initShell();
      entries = 
        (ArrayList)savedState.getSerializable("files");
      handler.post(restoreRunnable);
    }
    searchButton = (Button)this.findViewById(R.id.buttonSearch);
    // Both buttons start hidden.
    searchButton.setVisibility(View.GONE);
    searchButton.setOnClickListener(
        new ScanButtonListener(this));
    browseButton = (Button)this.findViewById(R.id.buttonBrowse);
    browseButton.setVisibility(View.GONE);
    browseButton.setOnClickListener(
        new ScanBrowseClickListener(this));
  }

  private void openEntry(int position) {
    // Stops any running scan before the database screen opens.
    cancelled = true;
    Intent databaseIntent = 
      ((FileEntry)entries.get(position)).createIntent(this);
    startActivityForResult(databaseIntent, 0);
  }
  
  final int timeoutMillis = 7000;

  final Runnable scanResultRunnable = new RefreshAdapterRunnable(this);
  
  /**
   * Scanning stops once the clock reaches deadline, or when cancelled becomes true.
   */
  final void scanDirectory(ArrayList found, 
      String path, boolean fullScan, long deadline) {
    // This is checked on entry and between lines, so a deep walk unwinds soon after a cancel or
    // timeout.
    if (cancelled || 
        System.currentTimeMillis() >= deadline) return;
    // Only a user scan reports the directory being listed, through titleRunnable.
    if (scanning) {
      currentPath = path;
      handler.post(titleRunnable);
    }
    ArrayList lines = SQLiteEditor.shell.run(
      SQLiteEditor.lsCommand + " " + shellQuote(path)).output;
    for (int i = 0; 
           i < lines.size() 
        && !cancelled 
        && System.currentTimeMillis() < deadline; i++) {
      String line = (String)lines.get(i);
      // Keeps ls long-format lines whose type character marks a file, directory or link; other
      // lines, such as the total line, are skipped.
      if (line.length() > 0 && (line.charAt(0) == '-' ||
                                line.charAt(0) == 'd' ||
                                line.charAt(0) == 'l')) {
        FileEntry file = new FileEntry(line, path, 
          SQLiteEditor.busyboxLs);
        if (file.isDirectory()) {
          // A full scan descends everywhere except into folders named cache. A quick scan descends
          // only into folders named databases, so it finds files in the start directory and under
          // such folders.
          if ((fullScan && file.getName().equals("cache")) || 
             (!fullScan && !file.getName().equals("databases"))) 
              continue;
          else scanDirectory(found, file.getPath(), fullScan, deadline);
        } else if (file.isDatabase()) 
          found.add(file);
      }
    }
  }

  // wraps the argument in single quotes so the shell passes it on literally
  private static String shellQuote(String argument) {
    // An embedded quote closes the quoting, adds an escaped quote and reopens it, so it's becomes
    // 'it'\''s'.
    return "'" + argument.replace("'", "'\\''") + "'";
  }

  // walks every directory below the path except cache folders
  final void scanAll(ArrayList found, String path, long deadline) {
    scanDirectory(found, path, true, deadline);
  }

  void startScan() {
    String path = getIntent().getStringExtra("path");
    // The screen stays on while the scan runs.
    getListView().setKeepScreenOn(true);
    progressDialog = ProgressDialog.show(activity, "\u8bf7\u7a0d\u5019...",
        "\u6b63\u5728\u626b\u63cf...\n\n\u6309\u8fd4\u56de\u952e\u53d6\u6d88.", true);
    // Back cancels the dialog through ScanCancelListener; a touch outside it does not.
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setOnCancelListener(new ScanCancelListener(this));
    scanning = true;
    // onPause set cancelled when a database was opened; a new scan runs again.
    cancelled = false;
    scanThread = new DirectoryScanThread(this, path);
    scanThread.start();
  }

  // the Back key cancelled the scan: its loops stop
  static void onScanCancelled(DatabaseList list) {
    list.cancelled = true;
  }

  // the scan ended, finished or cancelled: the list shows what it holds
  static void onScanFinished(DatabaseList list) {
    list.scanning = false;
    list.handler.post(list.scanResultRunnable);
  }

  void openBrowser() {
    Intent browserIntent = new Intent(this, Browser.class);
    browserIntent.putExtra("path", getIntent().getStringExtra("path"));
    startActivityForResult(browserIntent, 0);
  }

  protected final ArrayList listDatabases(String rootDirectory) {
    ArrayList result = new ArrayList();
    // A quick scan with no deadline returns only when the walk ends or cancelled is set.
    scanDirectory(result, rootDirectory, false, Long.MAX_VALUE);
    return result;
  }

  @Override 
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info;
    try {
      info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    } catch (ClassCastException e) {
      // Menu info of another type makes this return false without acting.
      return false;
    }
    // The ids are the ones onCreateContextMenu adds, and info.position indexes entries.
    switch (item.getItemId()) {
      case openMenuId:
        openEntry(info.position);
        break;
      case bookmarkMenuId:
        SQLiteEditor.addBookmark(activity,
          (FileEntry)entries.get(info.position),
            packageName, title);
        break;
      default:
        break;
    }
    return true;
  }

  @Override 
  public void onCreateContextMenu(ContextMenu menu, View view, 
      ContextMenu.ContextMenuInfo menuInfo) {
    menu.add(Menu.NONE, openMenuId, 0, 
             ResourceUtil.getResourceString(
               this, R.string.open));
    menu.add(Menu.NONE, bookmarkMenuId, 0, 
             ResourceUtil.getResourceString(
               this, R.string.add_bookmark));
  }

  @Override 
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    SQLiteEditor.addOptionsMenuItems(this, menu);
    return true;
  }

  @Override 
  protected void onDestroy() {
    cancelled = true;
    super.onDestroy();
  }

  @Override 
  protected final void onListItemClick(ListView l, View v, int position, long id) {
    // A plain click records the entry in history before opening it; Open in the context menu does
    // not.
    SQLiteEditor.saveToHistory(this,
      (FileEntry)entries.get(position), packageName, title);
    openEntry(position);
  }
  
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    switch (item.getItemId()) {
      case 1:
        SQLiteEditor.sendFeedbackEmail();
        break;
      case 3:
        startActivity(new Intent(this, Preferences.class));
        break;
      case 5:
        SQLiteEditor.showAbout(this);
        break;
      default:
        break;
    }
    // Every id, handled or not, is passed on to the superclass.
    return super.onMenuItemSelected(featureId, item);
  }

  @Override 
  protected void onPause() {
    cancelled = true;
    super.onPause();
  }

  @Override 
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same key that onCreate reads back, so the list survives a recreate.
    outState.putSerializable("files", entries);
  }

  @Override 
  protected void onStop() {
    cancelled = true;
    super.onStop();
  }
  
  final Runnable titleRunnable = new ScanProgressRunnable(this);
  ProgressDialog progressDialog = null;
  DirectoryScanThread scanThread = null;
  /**
   * scanning is true from startScan until onScanFinished; currentPath is the directory that
   * titleRunnable reports.
   */
  boolean scanning = false;
  String currentPath = "";
}
