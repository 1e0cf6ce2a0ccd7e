/*
 * Writes a small SQLite file with raw SQL for each test, opens it through DatabaseModel and checks
 * TableInfo. The checks cover column parsing from CREATE statements, filtering, sorting, row ids,
 * and the updates and deletes written back to the file. The helpers build the model, render
 * columns, load rows, and read the file directly, apart from the model, to see what a write did.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableInfoTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File file;

  /**
   * Every call writes to the same t.db under the temporary root, so each test builds one model.
   * maxRows is static and is set before the model is constructed.
   */
  private DatabaseModel model(String... statements) {
    file = new File(tmp.getRoot(), "t.db");
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
    for (String sql : statements) db.execSQL(sql);
    db.close();
    DatabaseModel.maxRows = 100;
    return new DatabaseModel(file.getPath(), "true", "true");
  }

  /**
   * Renders each column as its name plus " auto" or " not null" when set, so a table can read "key
   * id auto;name not null;".
   */
  private static String columns(TableInfo table) {
    StringBuilder out = new StringBuilder();
    for (ColumnInfo c : table.getColumns()) {
      out.append(c.getName() + (c.isAutoIncrement() ? " auto" : "") + (c.isNullable() ? "" : " not null") + ";");
    }
    return out.toString();
  }

  // the loaded rows, each with its row id last
  private static String loaded(TableInfo table, int sortColumn, boolean ascending) {
    // Sort column -1 leaves rows unsorted, and column 1 sorts by the first table column, as the
    // row id test below shows. The row id is appended after the table's values in each row.
    table.loadRows(null, sortColumn, ascending);
    StringBuilder out = new StringBuilder();
    for (Object row : table.getRows()) out.append(String.join("|", (String[]) row) + ";");
    return out.toString();
  }

  /**
   * Reads the first two columns of every row from a read-only connection as "a|b;" pairs.
   */
  private String read(String sql) {
    SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    Cursor c = db.rawQuery(sql, null);
    StringBuilder out = new StringBuilder();
    while (c.moveToNext()) out.append(c.getString(0) + "|" + c.getString(1) + ";");
    c.close();
    db.close();
    return out.toString();
  }

  @Test
  public void parsesColumnsOfACreateTableWithConstraints() {
    DatabaseModel model = model(
        "CREATE TABLE \"odd t\" (\"key id\" INTEGER PRIMARY KEY AUTOINCREMENT, [name] TEXT NOT NULL DEFAULT 'a,b',"
            + " ix INTEGER CHECK (ix > 0), x TEXT, UNIQUE (name, x))",
        "CREATE VIEW v AS SELECT \"key id\", name FROM \"odd t\"");
    // Quoted and bracketed names are unwrapped. The comma inside the 'a,b' default does not split
    // a column, and the table-level UNIQUE clause adds no column. The view's columns carry no
    // flags.
    assertEquals("key id auto;name not null;ix;x;", columns(model.findTable("odd t")));
    assertEquals("key id;name;", columns(model.findTable("v")));
  }

  @Test
  public void findsEachColumnByItsWholeNameAndOpensPastABrokenView() {
    DatabaseModel model = model("CREATE TABLE w (name varchar not null, r TEXT)",
        "CREATE TABLE m (\"a+b\" INTEGER NOT NULL, \"(c\" TEXT)",
        "CREATE TABLE q (\"x\"\"y\" TEXT NOT NULL, z INT NOT NULL)",
        "CREATE TABLE gone (a)", "CREATE VIEW broken AS SELECT a FROM gone", "DROP TABLE gone");
    assertEquals("name not null;r;", columns(model.findTable("w")));
    // Names containing "+" or "(" are matched whole against their definitions.
    assertEquals("a+b not null;(c;", columns(model.findTable("m")));
    // a name that its quoted form hides gets no definition, and the next column keeps its own
    assertEquals("x\"y;z not null;", columns(model.findTable("q")));
    // A view over a dropped table yields no columns, and the model still opens.
    assertEquals("", columns(model.findTable("broken")));
  }

  @Test
  public void readsFlagsFromOneColumnDefinition() {
    assertEquals("t not null;", columns(model("CREATE TABLE a (`t` varchar(9) not null)").findTable("a")));
    // A definition made of a type alone gives a nullable column without autoincrement.
    ColumnInfo typeOnly = new ColumnInfo(null, "n", "n integer");
    assertEquals(true, typeOnly.isNullable() && !typeOnly.isAutoIncrement());
  }

  @Test
  public void filtersWithQuotesInColumnAndValue() {
    TableInfo table = model("CREATE TABLE t (\"first name\" TEXT, other TEXT)",
        "INSERT INTO t VALUES ('O''Brien', 'a')", "INSERT INTO t VALUES ('Bob', 'it''s')",
        "INSERT INTO t VALUES ('Al', 'b')").findTable("t");
    // The filter value containing a quote matches "O'Brien" despite the lowercase "o", and only in
    // the named column.
    table.setFilter("first name", "o'b");
    assertEquals("O'Brien|a|1;", loaded(table, -1, true));
    // With no column named, "'" matches any column, so O'Brien and Bob (whose other value is
    // "it's") both qualify. Sorting by the first column puts Bob first.
    table.setFilter(null, "'");
    assertEquals("Bob|it's|2;O'Brien|a|1;", loaded(table, 1, true));
    // Deleting the filtered rows removes both quoted rows from the file and leaves only Al.
    table.deleteFiltered();
    assertEquals("Al|b;", read("SELECT * FROM t"));
  }

  @Test
  public void rowIdIsTheLastValueOfEachLoadedRow() {
    TableInfo table = model("CREATE TABLE tags (label TEXT)", "INSERT INTO tags VALUES ('b')",
        "INSERT INTO tags VALUES ('c')", "INSERT INTO tags VALUES ('a')").findTable("tags");
    // Descending by label the rows are c, b, a, with row ids 2, 1 and 3.
    assertEquals("c|2;b|1;a|3;", loaded(table, 1, false));
    // Position 3 is past the three loaded rows, so no row id is found and "-1" comes back.
    assertEquals("-1", table.getRowId(3));
    // Position 2 is "a" with row id 3, so its label becomes z. deleteRow then takes position 1, b
    // with row id 1, leaving rows 2 and 3.
    table.updateRow(table.getRowId(2), new String[] {"label"}, new String[] {"z"});
    table.deleteRow(1);
    assertEquals("2|c;3|z;", read("SELECT _ROWID_, label FROM tags"));
  }
}
