/*
 * Opens EditDatabase on a real SQLite file through an intent like the one FileEntry builds, then
 * checks the list of tables and views and the EditTable launch. It also checks the dialog shown
 * when the app's installer is not the market and the error for a file that is not a database. open
 * sets the installer only when asked and idles the main looper so the activity's startup work
 * finishes before assertions.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewDatabaseTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File makeDatabase() throws Exception {
    // newFile gives a unique path, and deleting the file lets SQLite create it afresh.
    File file = tmp.newFile("shop.db");
    file.delete();
    SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
        SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT)");
    db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY, item INTEGER)");
    db.execSQL("CREATE VIEW cheap AS SELECT name FROM items");
    db.close();
    return file;
  }

  // the intent FileEntry.buildEditIntent makes, with harmless chmods
  private EditDatabase open(File file, boolean fromMarket) {
    Context context = RuntimeEnvironment.getApplication();
    // Only this branch sets the app's installer to the Play Store package; otherwise it stays
    // unset.
    if (fromMarket) context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
    String path = file.getPath();
    Intent intent = new Intent(context, EditDatabase.class);
    // Encoding keeps "/" unescaped, so the path survives into the URI unchanged.
    intent.setData(Uri.parse("file://" + Uri.encode(path, "/")));
    intent.putExtra("permissions", "-rw-r--r--");
    intent.putExtra("make_readable_cmd", "chmod 644 \"" + path + "\"");
    intent.putExtra("make_writeable_cmd", "chmod 666 \"" + path + "\"");
    intent.putExtra("restore_permissions_cmd", "chmod 644 \"" + path + "\"");
    EditDatabase activity = Robolectric.buildActivity(EditDatabase.class, intent).setup().get();
    // Idling runs work posted during setup, such as loading the schema or showing a dialog.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void listsTablesAndViewsAndOpensTappedTable() throws Exception {
    File file = makeDatabase();
    EditDatabase activity = open(file, true);
    ListView list = activity.getListView();
    // Rows become child views only after populateItems.
    shadowOf(list).populateItems();
    assertEquals(3, list.getChildCount());
    // The three names appear in alphabetical order, and the view carries a suffix that tables
    // lack.
    assertEquals("cheap - (查看)", ((TextView) list.getChildAt(0).findViewById(org.x.selvilor.sqleditor.R.id.text)).getText().toString());
    assertEquals("items", ((TextView) list.getChildAt(1).findViewById(org.x.selvilor.sqleditor.R.id.text)).getText().toString());
    assertEquals("orders", ((TextView) list.getChildAt(2).findViewById(org.x.selvilor.sqleditor.R.id.text)).getText().toString());

    // Tapping "orders" starts EditTable with the table name, the same file path and the writeable
    // chmod passed along.
    shadowOf(list).performItemClick(2);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(EditTable.class.getName(), next.getComponent().getClassName());
    assertEquals("orders", next.getStringExtra("table"));
    assertEquals(file.getPath(), next.getData().getPath());
    assertEquals("chmod 666 \"" + file.getPath() + "\"", next.getStringExtra("make_writeable_cmd"));
  }

  @Test
  public void copyNotFromMarketGetsDialogAndExitLeaves() throws Exception {
    EditDatabase activity = open(makeDatabase(), false);
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Without the market installer a dialog appears and no list adapter is set.
    assertTrue(shadowOf(dialog).getMessage().toString().startsWith("必须从市场中安装"));
    assertNull(activity.getListAdapter());

    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void fileThatIsNotADatabaseGetsErrorDialog() throws Exception {
    // A plain text file with a .db name stands in for a file SQLite cannot open.
    File file = tmp.newFile("notes.db");
    FileWriter writer = new FileWriter(file);
    writer.write("just some notes, not a database at all\n");
    writer.close();
    EditDatabase activity = open(file, true);
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("错误", shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
