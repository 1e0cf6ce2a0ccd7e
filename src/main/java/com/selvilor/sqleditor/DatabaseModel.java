/*
 * Loads the schema of one SQLite file: it reads every table and view from sqlite_master, ordered
 * by name, and wraps each one in a TableInfo. When the file isn't local, the shell command in
 * openKey runs before access and closeKey runs after. closeKey sits in a finally block, so it runs
 * even when reading fails. The shared CommandShell on SQLiteEditor is created on first use.
 */
package com.selvilor.sqleditor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class DatabaseModel implements Serializable
{
    private final String typeName = "Database";
    
    private ArrayList tables = new ArrayList();
    
    String path;
    
    /**
     * Upper bound on the rows TableInfo.loadRows keeps per load; it is static, so every model
     * shares it.
     */
    public static int maxRows;
    
    String openKey;
    
    String closeKey;
    
    boolean isLocal;

    boolean hasAndroidMetadata = false;

    public DatabaseModel(String databasePath, String makeWritableCommand, String restorePermissionsCommand)
    {
        path = databasePath;
        openKey = makeWritableCommand;
        closeKey = restorePermissionsCommand;
        // Example: a path under /sdcard is never local. Elsewhere, a file counts as local only
        // when both commands are equal strings, and then neither command is run.
        isLocal = !databasePath.startsWith("/sdcard") && makeWritableCommand.equals(restorePermissionsCommand);
        SQLiteDatabase sqlLiteDb = null;
        Cursor c = null;
        
        try
        {
            // The shell, along with busybox and command detection, is built only when no model has
            // created it yet.
            if (SQLiteEditor.shell == null)
            {
                if (SQLiteEditor.shell == null)
                {
                    SQLiteEditor.shell = new CommandShell();
                    SQLiteEditor.shell.init();
                    SQLiteEditor.detectBusybox();
                    SQLiteEditor.detectCommands();
                }
            }
            
            // run the open key
            if (!isLocal)
            {
                SQLiteEditor.shell.runQuietly(openKey);
            }

            try
            {
                // Tries read-only first and falls back to read-write only when that open throws
                // SQLiteException.
                sqlLiteDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
            catch (final SQLiteException e)
            {
                sqlLiteDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
            
            // The columns of sqlite_master are type, name, tbl_name, rootpage and sql, so index 0
            // is the type, 1 the name and 4 the CREATE text.
            c = sqlLiteDb.query("sqlite_master", null, "type in('table','view')", null, null, null, "name");
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                if (c.getString(1).equals("android_metadata"))
                {
                    hasAndroidMetadata = true;
                    break;
                }
                c.moveToNext();
            }
            // The metadata scan must finish before any TableInfo is built, because each TableInfo
            // constructor opens the file with flags chosen from hasAndroidMetadata.
            c.moveToFirst();
            while (!c.isAfterLast())
            {
                tables.add(new TableInfo(this, c.getString(1), c.getString(4), c.getString(0)));
                c.moveToNext();
            }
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
            if (sqlLiteDb != null && sqlLiteDb.isOpen())
            {
                try
                {
                    sqlLiteDb.close();
                }
                catch (final Exception e)
                {
                    // don't care
                }
            }

            // run the close key
            if (!isLocal)
            {
                SQLiteEditor.shell.runQuietly(closeKey);
            }
        }
    }
    
    public TableInfo findTable(final String name)
    {
        for (Iterator it = tables.iterator(); it.hasNext();)
        {
            TableInfo table = (TableInfo)it.next();
            // Exact, case-sensitive match; the first table with that name wins, and null means
            // none matched.
            if (table.getName().compareTo(name) == 0)
            {
                return table;
            }
        }
        return null;
    }
    
    public ArrayList getTables()
    {
        // Returns the live list, so changes made by callers affect findTable and indexOfTable.
        return tables;
    }
    
    public int indexOfTable(final String name)
    {
        for (int i = 0; i < tables.size(); i++)
        {
            TableInfo table = (TableInfo)tables.get(i);
            if (table.getName().compareTo(name) == 0)
            {
                return i;
            }
        }
        return -1;
    }
}
