/*
 * Models one table or view of a DatabaseModel: its columns, worked out once at construction, and a
 * cache of loaded rows with the filter, cancel and end-of-data state that shape each load. Every
 * database operation opens the file afresh and closes it before returning. When the database isn't
 * local, each operation also runs the owner's openKey first and closeKey in a finally block.
 * Cached rows end with their _ROWID_, which getRowId and deleteRow read back, while updateRow
 * takes a row id directly.
 */
package com.selvilor.sqleditor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TableInfo implements Serializable
{
    final DatabaseModel owner;
    
    private String name;

    private String sql;

    private String type;

    private ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    /**
     * Each entry is a String[] of columns.size() + 1 values with the _ROWID_ last. loadRows swaps
     * in a new list, so a list taken from getRows before a load keeps the old rows.
     */
    private ArrayList rows = new ArrayList();

    /**
     * When true, buildFilterClause yields a LIKE clause; with filterColumn null, the text is
     * searched in every column.
     */
    private boolean filtered = false;

    private String filterColumn = null;

    private String filterText = null;

    /**
     * True when the last load read the cursor to its end; false when it stopped at maxRows or on
     * cancel.
     */
    private boolean atEnd = false;

    /**
     * Set by cancel and not reset anywhere in this class, so once it is set, every later loadRows
     * stops before reading a row.
     */
    private boolean cancelled = false;

    public TableInfo(DatabaseModel dbInfo, String tableName, String tableSql, String tableType)
    {
        owner = dbInfo;
        name = tableName;
        sql = tableSql;
        type = tableType;
        // Runs in the constructor, so owner.path and owner.hasAndroidMetadata must already be set;
        // DatabaseModel sets both before building any TableInfo.
        parseColumns(sql);
    }

    private SQLiteDatabase openDatabase(String path, int openFlags)
    {
        // Files that already have an android_metadata table are opened without
        // NO_LOCALIZED_COLLATORS. Every other file gets the flag, so Android doesn't need that
        // table for its locale setup.
        if (owner.hasAndroidMetadata)
        {
            return SQLiteDatabase.openDatabase(path, null, openFlags);
        }
        return SQLiteDatabase.openDatabase(path, null, openFlags | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private void parseColumns(String sql)
    {
        SQLiteDatabase db = null;
        Cursor c = null;
        int[] colDefnPosition = new int[0];
        String[] derivedColumns = new String[0];
        try
        {
            db = openDatabase(owner.path, SQLiteDatabase.OPEN_READONLY);
            // The always-false WHERE 1=2 returns no rows, but the cursor still reports the
            // result's column names, so the column list comes from SQLite itself rather than from
            // the CREATE text.
            c = db.query(escapeIdentifier(name), null, "1=2", null, null, null, null);
            derivedColumns = c.getColumnNames();
            // If the query threw, derivedColumns and colDefnPosition stay empty, and so do the
            // columns.
            colDefnPosition = new int[derivedColumns.length];
        }
        catch (final Exception e)
        {
            // don't care
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                try
                {
                    c.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }
            if (db != null && db.isOpen())
            {
                try
                {
                    db.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }
        }
    
        // Only tables have column definitions to parse; views take the else branch and get names
        // only.
        if (type.compareToIgnoreCase("table") == 0)
        {
            // parse out the columns, complicated since the create statement can have parens and unique constraints
            // with names
            // so we can't just blindly scan for a column name
            Pattern createTablePattern = Pattern.compile(String.format("(?xsi)\\bcreate\\b.*?\\btable.*?((\\b\\w*\\b)|(\"%s\")|('%s')|(`%s`)|(\\[%s\\])).*?\\(", name, name, name,
                            name), Pattern.UNICODE_CASE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Matcher createMatcher = createTablePattern.matcher(sql);
            // find the opening open paren that defines the table, this will disambiguate from any opening paren that follows
            // the column name which could declare the column type and constraints
            if (createMatcher.find())
            {
                // startPos is the index of that paren. Example: in "CREATE TABLE t (a int, b
                // text)" the match ends at 16, so startPos is 15, and the lookbehind for "(" lets
                // column a, right after the paren, match.
                int startPos = createMatcher.end() - 1;
                int k = 0;

                // find every column of the table
                for (final String columnName : derivedColumns)
                {
                    // sql.indexOf does substring match, can't use it
                    // columnName = "x", sql "ix" would match
                    String escapedName = Pattern.quote(columnName);
                    // The name must be preceded by "(", "," or white space and followed by ")", ","
                    // or white space, optionally quoted. This keeps "x" from matching inside "ix".
                    Pattern colDefPattern = Pattern.compile("(?xsi)(?<=(\\(|,|\\s))((" + escapedName + ")|(\"" + escapedName + "\")|" + "(`" + escapedName + "`)|('" + escapedName + "')|" +
                                    "(\\[" + escapedName + "\\]))(\\)|,|\\s)", Pattern.UNICODE_CASE | Pattern.DOTALL);
                    Matcher colDefMatcher = colDefPattern.matcher(sql);
                    // Each search resumes after the previous column, so the columns must appear in
                    // the CREATE text in the order the cursor reports them. A column not found
                    // there gets position -1 and no definition.
                    boolean found = colDefMatcher.find(startPos);
                    colDefnPosition[k++] = found ? colDefMatcher.start() : -1;
                    // An unfound column leaves startPos where it was, so the next column's search
                    // covers the same text.
                    startPos = found ? colDefMatcher.end() : startPos;
                }

                for (int i = 0; i < colDefnPosition.length; i++)
                {
                    String colDef;
                    if (colDefnPosition[i] == -1)
                    {
                        columns.add(new ColumnInfo(owner, derivedColumns[i], null));
                        continue;
                    }
                    // This definition ends where the next found column starts; columns marked -1
                    // in between are skipped.
                    int next = i + 1;
                    while (next < colDefnPosition.length && colDefnPosition[next] == -1)
                    {
                        next++;
                    }
                    if (next < colDefnPosition.length)
                    {
                        // Each definition runs up to the start of the next column found, minus its
                        // last comma. Example: in "a int, b text", column a gets "a int".
                        colDef = sql.substring(colDefnPosition[i], colDefnPosition[next]);
                        // lastIndexOf keeps commas inside the type. Example: "a decimal(10,2), "
                        // cut at its last comma leaves "a decimal(10,2)".
                        int comma = colDef.lastIndexOf(',');
                        if (comma != -1)
                        {
                            colDef = colDef.substring(0, comma);
                        }
                    }
                    else
                    {
                        // The last found column runs to the text's final character and drops only
                        // that one, normally the closing paren; any table constraints after the
                        // last column stay in its text. Example: "b text)" gives "b text".
                        colDef = sql.substring(colDefnPosition[i], sql.length() - 1);
                    }
                    columns.add(new ColumnInfo(owner, derivedColumns[i], colDef));
                }
            }
        }

        else
        // view, there are no column definitions to parse
        {
            // Each column is built with no definition, so it keeps ColumnInfo's defaults.
            for (final String columnName : derivedColumns)
            {
                columns.add(new ColumnInfo(owner, columnName, null));
            }
        }
    }

    /**
     * Runs one statement on a read-write connection and returns true, or lets SQLiteException
     * reach the caller; either way, the close key still runs in the finally block.
     */
    private boolean execute(final String statement)
    {

        SQLiteDatabase db = null;
        try
        {

            // run the open key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.openKey);
            }

            // try to access the database
            db = openDatabase(owner.path, SQLiteDatabase.OPEN_READWRITE);
            db.setLockingEnabled(true);
            db.execSQL(statement);
            return true;
        }
        catch (final SQLiteException e)
        {
            throw e;
        }
        finally
        {
            if (db != null && db.isOpen())
            {
                try
                {
                    db.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }

            // run the close key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.closeKey);
            }
        }
    }

    /**
     * Leaves an identifier alone when it is already a whole quoted form: double quotes with inner
     * quotes doubled, square brackets, or single quotes with inner quotes doubled. Example: "a"
     * stays as is, while a"b becomes "a""b".
     */
    private static String quoteIdentifier(final String id)
    {
        // don't quote it or we'll just break it
        if (id.matches("\"([^\"]|\"\")*\"|\\[[^\\]]*\\]|'([^']|'')*'"))
        {
            return id;
        }

        return escapeIdentifier(id);
    }

    private static String escapeIdentifier(final String id)
    {
        // Wraps the id in double quotes and doubles any inner double quote, so my"col becomes
        // "my""col"; String.valueOf turns a null id into the text null.
        return "\"" + String.valueOf(id).replace("\"", "\"\"") + "\"";
    }

    /**
     * Construct a WHERE clause to enforce the current filter constraints
     * @return SQL WHERE clause without leading keyword (WHERE)
     */
    private String buildFilterClause()
    {
        if (filtered)
        {
            final StringBuilder filterClause = new StringBuilder();
            if (filterColumn != null)
            {
                // Example: column name with text O'Neil gives "name" LIKE '%O''Neil%', which
                // matches any value containing the text.
                filterClause.append(quoteIdentifier(filterColumn));
                filterClause.append(" LIKE '%");
                filterClause.append(String.valueOf(filterText).replace("'", "''"));
                filterClause.append("%'");
            }
            else
            {
                // With no column chosen, one LIKE term per column is joined by OR, so a row
                // matches when any column contains the text. Example: columns a and b give "a"
                // LIKE '%x%' OR "b" LIKE '%x%'.
                for (int i = 0; i < columns.size(); i++)
                {
                    if (i > 0)
                    {
                        filterClause.append(" OR ");
                    }

                    filterClause.append(quoteIdentifier(columns.get(i).getName()));
                    filterClause.append(" LIKE '%");
                    filterClause.append(String.valueOf(filterText).replace("'", "''"));
                    filterClause.append("%'");
                }
            }
            return filterClause.toString();
        }

        return null;
    }

    public String getRowId(final int row)
    {
        // Reads the row id from the last slot of a cached row; an index at or past the end of rows
        // gives "-1".
        String rowId = "-1";
        if (row < rows.size())
        {
            rowId = ((String[])rows.get(row))[((String[])rows.get(row)).length - 1];
        }
        return rowId;
    }

    /**
     * Replaces rows with up to DatabaseModel.maxRows rows read with the current filter and sort.
     * It reports progress to caller when caller isn't null, and sets atEnd to whether the cursor
     * was exhausted.
     */
    public void loadRows(final DataGrid caller, final int origSortColumn, final boolean ascending)
    {
        SQLiteDatabase db = null;
        Cursor c = null;

        rows = new ArrayList();

        // The old list is already unreferenced here, so the collector can reclaim those rows
        // before new ones are read.
        Runtime.getRuntime().gc();

        try
        {
            // run the open key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.openKey);
            }

            // open it
            db = openDatabase(owner.path, SQLiteDatabase.OPEN_READONLY);
            
            String[] constructedColumns = new String[columns.size() + 1];
            for (int i = 0; i < columns.size(); i++)
            {
                constructedColumns[i] = escapeIdentifier(columns.get(i).getName());
            }
            // _ROWID_ is selected last, so each row array ends with its row id.
            constructedColumns[columns.size()] = "_ROWID_";
            
            final String sqlFilter = filtered ? buildFilterClause() : null;
            // An integer ORDER BY term names a result column by its 1-based position. Example:
            // origSortColumn 2 with ascending gives "2 asc", sorting by the second selected
            // column. A negative value leaves the order to SQLite.
            final String sortClause = origSortColumn < 0 ? null : Integer.toString(origSortColumn) + (ascending ? " asc" : " desc");
            c = db.query(escapeIdentifier(name), constructedColumns, sqlFilter, null, null, null, sortClause);
            c.moveToFirst();
            // The loop ends on cancel, at the end of the cursor, or once maxRows rows are held; a
            // maxRows of 0 reads nothing.
            while (!cancelled && !c.isAfterLast() && rows.size() < DatabaseModel.maxRows)
            {
                final String[] rowValues = new String[columns.size() + 1];
                for (int i = 0; i <= columns.size(); i++)
                {
                    // values that can't be read as text are shown as "(data)"
                    try
                    {
                        if (c.isNull(i))
                        {
                            rowValues[i] = null;
                        }
                        else
                        {
                            rowValues[i] = c.getString(i);
                        }
                    }
                    catch (Exception ex)
                    {
                        rowValues[i] = "(data)";
                    }
                }              

                rows.add(rowValues);
                
                if (caller != null)
                {
                    // Example: after the 1234th row the status reads "Reading record 1,234".
                    caller.setStatusLines(new String[] { String.format("Reading record %,d", rows.size()) });
                }
                c.moveToNext();

                // total up memory pressure
                long memPressure = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                long memTotal = Runtime.getRuntime().maxMemory();

                // stop once 80% of the available heap is in use
                if (memPressure * 100 / memTotal >= 80)
                {
                    // OutOfMemoryError is an Error, not an Exception, so the catch below doesn't
                    // take it. It leaves loadRows after the finally block closes the cursor and
                    // database, with rows holding what was read and atEnd not updated.
                    throw new OutOfMemoryError();
                }
            }
            atEnd = c.isAfterLast();
            
            // if we cancelled, empty the rows
            if (cancelled)
            {
                rows.clear();
            }
        }
        catch (final Exception e)
        {
            // don't care
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                try
                {
                    c.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }
            if (db != null && db.isOpen())
            {
                try
                {
                    db.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }

            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.closeKey);
            }
        }
    }

    /**
     * A null column searches every column; the filter takes effect only on the next loadRows or
     * deleteFiltered.
     */
    public void setFilter(final String column, final String text)
    {
        filterColumn = column;
        filterText = text;
        filtered = true;
    }

    public boolean isFiltered()
    {
        return filtered;
    }

    /**
     * Inside a transaction, sets each named column to the value at the same index in values, on
     * the row whose _ROWID_ equals rowId; values must be at least as long as columnNames.
     */
    public boolean updateRow(final String rowId, final String[] columnNames, final String[] values)
    {
        SQLiteDatabase db = null;
        try
        {            
            // run the open key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.openKey);
            }

            // try to access the database
            db = openDatabase(owner.path, SQLiteDatabase.OPEN_READWRITE);
            db.setLockingEnabled(true);
            db.beginTransaction();
            // Commits only when exactly one row matched. Otherwise endTransaction rolls the update
            // back, and the method returns false.
            ContentValues contentValues = new ContentValues(columnNames.length);
            for (int i = 0; i < columnNames.length; i++)
            {
                contentValues.put(quoteIdentifier(columnNames[i]), values[i]);
            }
            // rowId is bound as an argument, so the "-1" that getRowId returns for a missing row
            // matches nothing; updated is then false and nothing is committed.
            boolean updated = db.update(escapeIdentifier(name), contentValues, "_ROWID_=?", new String[] { String.valueOf(rowId) }) == 1;
            if (updated)
            {
                db.setTransactionSuccessful();
            }
            return updated;
        }
        catch (final SQLiteException e)
        {
            throw e;
        }
        finally
        {
            if (db != null && db.isOpen())
            {
                try
                {
                    // endTransaction commits only if setTransactionSuccessful ran, so it must come
                    // before close.
                    db.endTransaction();
                    db.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }

            // run the close key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.closeKey);
            }
        }
    }

    /**
     * Builds one INSERT that writes every value as a single-quoted text literal with its quotes
     * doubled, then runs it through execute. Example: columns a and b with values x and it's give
     * INSERT INTO "t" ("a","b") VALUES('x','it''s'). columnNames and values are paired by
     * position.
     */
    public boolean insertRow(final String[] columnNames, final String[] values)
    {
        try
        {
            StringBuilder insertBuilder = new StringBuilder("INSERT INTO " + escapeIdentifier(name) + " (");
            for (int i = 0; i < columnNames.length; i++)
            {
                if (i != 0)
                {
                    insertBuilder.append(',');
                }
                insertBuilder.append(escapeIdentifier(columnNames[i]));
            }
            insertBuilder.append(") VALUES(");
            for (int i=0; i < values.length; i++)
            {
                if (i != 0)
                {
                    insertBuilder.append(",");
                }
                insertBuilder.append("'");
                insertBuilder.append(values[i].replace("'", "''"));
                insertBuilder.append("'");
            }
            insertBuilder.append(')');

            return execute(insertBuilder.toString());
        }
        catch (final SQLiteException e)
        {
            throw e;
        }
    }

    public String getFilterColumn()
    {
        return filterColumn;
    }

    /**
     * Deletes the row whose _ROWID_ is in the last slot of cached row number row. Returns true
     * whenever nothing is thrown, even if no row matched, and leaves rows unchanged until the next
     * loadRows.
     */
    public boolean deleteRow(final int row)
    {
        SQLiteDatabase db = null;

        try
        {
            // run the open key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.openKey);
            }
            
            // try to access the database
            db = openDatabase(owner.path, SQLiteDatabase.OPEN_READWRITE);
            db.setLockingEnabled(true);
            String[] rowValues = ((String[])rows.get(row));
            db.delete(escapeIdentifier(name), "_ROWID_ = ?",
                    new String[] { rows.size() > row ? String.valueOf(((String[])rows.get(row))[rowValues.length - 1]) : "-1" });
        }
        catch (final SQLiteException e)
        {
            throw e;
        }
        finally
        {
            if (db != null && db.isOpen())
            {
                try
                {
                    db.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }

            // run the close key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.closeKey);
            }
        }
        return true;
    }

    public String getFilterText()
    {
        return filterText;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<ColumnInfo> getColumns()
    {
        return columns;
    }

    public boolean isAtEnd()
    {
        return atEnd;
    }

    public void clearFilter()
    {
        filterColumn = null;
        filterText = null;
        filtered = false;
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Returns the live list; clearRows empties this same object, while loadRows swaps in a new
     * one.
     */
    public ArrayList getRows()
    {
        return rows;
    }

    /**
     * Empties the list in place rather than replacing it, and marks the data as not fully read.
     */
    public void clearRows()
    {
        rows.clear();
        atEnd = false;
    }

    /**
     * Deletes every row matching the current filter and returns true unless an exception is
     * thrown. With no filter, buildFilterClause returns null, and a null WHERE clause makes
     * SQLiteDatabase.delete remove every row of the table.
     */
    public boolean deleteFiltered()
    {
        SQLiteDatabase db = null;
        try
        {
            // run the open key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.openKey);
            }

            // try to access the database
            db = openDatabase(owner.path, SQLiteDatabase.OPEN_READWRITE);
            db.setLockingEnabled(true);
            db.delete(escapeIdentifier(name), buildFilterClause(), null);
        }
        catch (final SQLiteException e)
        {
            throw e;
        }
        finally
        {
            if (db != null && db.isOpen())
            {
                try
                {
                    db.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }

            // run the close key
            if (!owner.isLocal)
            {
                SQLiteEditor.shell.runQuietly(owner.closeKey);
            }
        }
        return true;
    }

    public boolean isTable()
    {
        // type is the sqlite_master type read for this object, so this is true for tables and
        // false for views.
        return type.compareToIgnoreCase("table") == 0;
    }
}
