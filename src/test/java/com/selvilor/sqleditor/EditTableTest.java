/*
 * Exercises the EditTable grid on a real SQLite file in a temporary folder. makeDatabase writes
 * table people, with ids 1 to 12 holding names n99 down to n88 and a null note on every third id,
 * plus a view named names. open sends the same extras as a caller, and settle runs posted work and
 * polls the grid until its load thread is done. shown draws the grid onto a bitmap canvas and
 * rebuilds its text lines, and press reads the text positions from that drawing to place touches,
 * so shown must run before any touch. Filter and TableRecord screens are built from the intent the
 * grid started for result, and answer feeds their result back; rows reads the file directly to
 * check what was written.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.x.selvilor.sqleditor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EditTableTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File file;
  private EditTable screen;
  private ActivityController<EditTable> controller;
  /**
   * Canvas shadow of the last shown() call; press reads each drawn text's x and y from it.
   */
  private ShadowCanvas drawn;

  // an autoincrement key, a text and a nullable column, a dozen rows, and a view
  @Before
  public void makeDatabase() {
    file = new File(tmp.getRoot(), "people.db");
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
    db.execSQL("CREATE TABLE people (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, note TEXT)");
    for (int i = 1; i <= 12; i++) {
      // For i = 1 the name is n99 and the note x1; for i = 3, 6, 9 and 12 the note is null, so
      // those rows draw an empty note cell.
      db.execSQL("INSERT INTO people (name, note) VALUES (?, ?)", new Object[] {"n" + (100 - i), i % 3 == 0 ? null : "x" + i});
    }
    db.execSQL("CREATE VIEW names AS SELECT name FROM people");
    db.close();
  }

  // the intent EditDatabase sends, with harmless chmods
  private void open(String table) throws Exception {
    String path = file.getPath();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTable.class);
    // Uri.encode with "/" allowed keeps the path's slashes and escapes other characters, so a path
    // with spaces still parses.
    intent.setData(Uri.parse("file://" + Uri.encode(path, "/")));
    intent.putExtra("table", table);
    intent.putExtra("make_writeable_cmd", "chmod 666 \"" + path + "\"");
    intent.putExtra("restore_permissions_cmd", "chmod 644 \"" + path + "\"");
    controller = Robolectric.buildActivity(EditTable.class, intent).setup();
    screen = controller.get();
    settle();
  }

  // runs the posted work and waits for the grid's load thread
  private void settle() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    // Waits up to 500 × 10 ms for scrolling to be enabled and no layout to be pending, which the
    // tests take as the load finishing.
    for (int i = 0; i < 500 && (!screen.grid.scrollEnabled || screen.grid.layoutPending); i++) {
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  // the grid as drawn: the header, then one line per row
  private List<String> shown() {
    Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
    screen.grid.draw(canvas);
    drawn = shadowOf(canvas);
    // Keyed by baseline y, so lines come out top to bottom; texts at one y are joined with "|" in
    // drawing order, and an empty cell adds a trailing "|".
    TreeMap<Float, String> lines = new TreeMap<Float, String>();
    for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
      ShadowCanvas.TextHistoryEvent e = drawn.getDrawnTextEvent(i);
      lines.put(e.y, lines.containsKey(e.y) ? lines.get(e.y) + "|" + e.text : e.text);
    }
    return new ArrayList<String>(lines.values());
  }

  // puts a finger on the drawn text for some milliseconds
  private void press(String text, long millis) throws Exception {
    shown();
    ShadowCanvas.TextHistoryEvent e = null;
    for (int i = 0; e == null || !e.text.equals(text); i++) e = drawn.getDrawnTextEvent(i);
    int[] at = new int[2];
    screen.findViewById(R.id.view_table).getLocationInWindow(at);
    long t = SystemClock.uptimeMillis();
    // The touch lands one pixel inside the text, offset by the grid's top in the window; both
    // events share a down time, so millis alone decides tap or long press (0 or 150 ms taps, 600
    // ms long press).
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, e.x + 1, at[1] + e.y + 1, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, e.x + 1, at[1] + e.y + 1, 0));
    settle();
    // A further 500 ms lets delayed callbacks run, such as a row dialog or a reload after a tap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    settle();
  }

  private Intent menu(int id) {
    shadowOf(screen).clickMenuItem(id);
    // Returns the intent that the menu item started for result, ready to build the child screen
    // from it.
    return shadowOf(screen).getNextStartedActivityForResult().intent;
  }

  private void answer(Intent request, Activity child) throws Exception {
    // Passes the child's result code and intent to the grid, as onActivityResult would receive
    // them.
    shadowOf(screen).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    settle();
  }

  private void filter(int field, String value) throws Exception {
    Intent request = menu(101);
    Filter filter = Robolectric.buildActivity(Filter.class, request).setup().get();
    // By the tests, spinner position 0 matches any column, 2 the name and 3 the note.
    filter.fieldSpinner.setSelection(field);
    filter.filterValueEdit.setText(value);
    filter.findViewById(R.id.buttonOK).performClick();
    answer(request, filter);
  }

  // TableRecord for the request: each non-null value is typed into its field, then Save
  private TableRecord record(Intent request, String... values) throws Exception {
    TableRecord record = Robolectric.buildActivity(TableRecord.class, request).setup().get();
    for (int i = 0; i < values.length; i++) {
      // Field views carry ids 0, 1, 2 for the columns in order; a null value leaves that field as
      // the screen filled it.
      if (values[i] != null) ((EditText) record.findViewById(i)).setText(values[i]);
    }
    record.findViewById(R.id.buttonSave).performClick();
    answer(request, record);
    return record;
  }

  private AlertDialog dialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  // the file's rows, read with sqlite
  private String rows(String where) {
    SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    Cursor c = db.rawQuery("SELECT id, name, note FROM people WHERE " + where + " ORDER BY id", null);
    StringBuilder out = new StringBuilder();
    while (c.moveToNext()) out.append(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + ";");
    c.close();
    db.close();
    return out.toString();
  }

  @Test
  public void showsRowsAndSortsByHeaderBothWays() throws Exception {
    open("people");
    List<String> lines = shown();
    // 13 lines: the header and all 12 rows.
    assertEquals(13, lines.size());
    assertEquals(Arrays.asList("id|name|note", "1|n99|x1", "2|n98|x2", "3|n97|"), lines.subList(0, 4));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.message).getVisibility());
    // The first header tap sorts by name ascending, so n88 (id 12) comes first; a second tap
    // reverses to n99 first.
    press("name", 150);
    assertEquals("12|n88|", shown().get(1));
    press("name", 0);
    assertEquals("1|n99|x1", shown().get(1));
  }

  @Test
  public void filtersOnOneColumnAndOnAllThenClears() throws Exception {
    open("people");
    // "n8" matches only n89 and n88; "x1" on all columns matches the notes x1, x10 and x11.
    filter(2, "n8");
    assertEquals(Arrays.asList("id|name|note", "11|n89|x11", "12|n88|"), shown());
    filter(0, "x1");
    assertEquals(Arrays.asList("id|name|note", "1|n99|x1", "10|n90|x10", "11|n89|x11"), shown());
    // Item 102 clears the filter, bringing back all 12 rows.
    shadowOf(screen).clickMenuItem(102);
    settle();
    assertEquals(13, shown().size());
  }

  @Test
  public void editsOneField() throws Exception {
    open("people");
    // n96 is id 4; a 600 ms press opens the row dialog, whose first item edits that one field.
    press("n96", 600);
    assertEquals("编辑字段", shadowOf(dialog()).getItems()[0].toString());
    shadowOf(dialog()).clickOnItem(0);
    Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
    // The one-field editor has no view with id 1; the apostrophe checks that the value is written
    // as given.
    assertNull(record(request, "Ann's").findViewById(1));
    assertEquals("4|Ann's|x4;", rows("id = 4"));
    assertEquals("4|Ann's|x4", shown().get(4));
  }

  @Test
  public void editsARecordChosenWithTheDpad() throws Exception {
    open("people");
    // Tapping n97 selects id 3, and dpad down moves the selection to id 4, which menu 12 then
    // edits.
    press("n97", 0);
    screen.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
    TableRecord record = record(menu(12), null, "Bo", "");
    assertFalse(record.findViewById(0).isEnabled());
    // An emptied note field is saved as NULL, which rows prints as "null"; the id field stays
    // disabled.
    assertEquals("4|Bo|null;", rows("id = 4"));
  }

  @Test
  public void addsARecord() throws Exception {
    open("people");
    record(menu(14), null, "new", null);
    // The autoincrement key gives the new row id 13, and the untouched note stays NULL.
    assertEquals("13|new|null;", rows("id > 12"));
    assertEquals("13|new|", shown().get(13));
  }

  @Test
  public void copiesARecord() throws Exception {
    open("people");
    press("n95", 600);
    // Item 4 of the dialog on n95 (id 5) copies the record; saving it unchanged adds id 13 with
    // the same values.
    shadowOf(dialog()).clickOnItem(4);
    record(shadowOf(screen).getNextStartedActivityForResult().intent);
    assertEquals("5|n95|x5;13|n95|x5;", rows("name = 'n95'"));
  }

  @Test
  public void deletesTheSelectedRecord() throws Exception {
    open("people");
    press("n99", 0);
    shadowOf(screen).clickMenuItem(13);
    // Item 13 deletes the selected id 1 only after the positive button; 12 lines remain, header
    // plus 11 rows.
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals("", rows("id = 1"));
    assertEquals(12, shown().size());
  }

  @Test
  public void deletesAllFilteredRecordsAfterAYes() throws Exception {
    open("people");
    filter(3, "x1");
    shadowOf(screen).clickMenuItem(16);
    dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    settle();
    // WHERE 1 selects every row; split drops the trailing empty part, so the length is the row
    // count.
    assertEquals(12, rows("1").split(";").length);
    shadowOf(screen).clickMenuItem(16);
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals("", rows("note LIKE '%x1%'"));
    // The note filter matched ids 1, 10 and 11, so 12 − 3 = 9 rows remain and the filtered grid
    // shows only its header.
    assertEquals(9, rows("1").split(";").length);
    assertEquals(1, shown().size());
  }

  @Test
  public void viewOffersNoEditing() throws Exception {
    open("names");
    assertEquals("n99", shown().get(1));
    Menu menu = shadowOf(screen).getOptionsMenu();
    // A view hides every editing item, and a long press opens no dialog.
    for (int id : new int[] {1, 12, 13, 14, 15, 16}) assertFalse(menu.findItem(id).isVisible());
    press("n99", 600);
    assertNull(dialog());
  }

  @Test
  public void warnsWhenMoreRowsThanTheLimit() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("com.selvilor.sqleditor_preferences", 0)
        .edit().putString("max_records", "5").commit();
    open("people");
    assertEquals(6, shown().size());
    assertTrue(shadowOf(dialog()).getMessage().toString().contains("只有第5条记录显示"));
  }

  @Test
  public void fileThatIsNotADatabaseKeepsItsErrorThroughMenuAndRotation() throws Exception {
    file = tmp.newFile("notes.db");
    FileWriter writer = new FileWriter(file);
    writer.write("just some notes, not a database at all\n");
    writer.close();
    // people.db is replaced by a plain text file, so opening it must end in the error dialog.
    open("people");
    assertEquals("错误", shadowOf(dialog()).getTitle().toString());
    assertFalse(shadowOf(screen).getOptionsMenu().findItem(102).isVisible());
    // After recreating the screen, the error dialog must come back.
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("错误", shadowOf(dialog()).getTitle().toString());
  }
}
