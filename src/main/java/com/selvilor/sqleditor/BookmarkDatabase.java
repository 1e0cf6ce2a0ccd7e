/*
 * Keeps bookmarks and a history of visited locations, each with a name, an optional app name and
 * an optional icon, in the app's own SQLite file managed by BookmarkDbHelper. open must run first,
 * because it creates the helper and the writable connection that every other method uses; close
 * releases that connection through the helper. Icons are stored as PNG blobs. History rows carry
 * an access time that touchHistory refreshes and queryHistory sorts by, newest first.
 */
package com.selvilor.sqleditor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

public final class BookmarkDatabase
{
    private BookmarkDbHelper helper;
    
    private SQLiteDatabase database;

    private final Context context;

    public BookmarkDatabase(final Context ctx)
    {
        context = ctx;
    }

    public long insertBookmark(final String path, final String name, final String appName, final BitmapDrawable icon)
    {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("location", path);
        initialValues.put("name", name);
        initialValues.put("app_name", appName);
        if (icon != null)
        {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 is ignored and the blob keeps the full
            // bitmap.
            icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 0, stream);
            initialValues.put("icon", stream.toByteArray());
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return database.insert("bookmarks", null, initialValues);
    }

    public Cursor findHistoryEntry(final String name, final String path)
    {
        final Cursor mCursor = database.query(true, "history", 
                new String[] { "_id", "location", "name", "app_name", "icon" }, "name=? AND location=?",
                new String[] { String.valueOf(name), String.valueOf(path) }, null, null, null, null);
        // With a match, this positions the cursor on the first row; with no match the cursor stays
        // past the end rather than being null.
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public BookmarkDatabase open()
    {
        helper = new BookmarkDbHelper(context);
        try
        {
            // If opening throws, the exception is dropped and database keeps its previous value,
            // which is null on a fresh instance.
            database = helper.getWritableDatabase();
        }
        catch (final Exception e)
        {
            // don't care
        }
        return this;
    }

    public boolean deleteBookmark(final long rowId)
    {
        return database.delete("bookmarks", "_id=" + rowId, null) > 0;
    }

    public long insertHistory(final String path, final String name, final String appName, final BitmapDrawable icon)
    {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("location", path);
        initialValues.put("name", name);
        if (appName != null)
        {
            initialValues.put("app_name", appName);
        }
        if (icon != null)
        {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 0, stream);
            initialValues.put("icon", stream.toByteArray());
        }
        initialValues.put("last_accessed_time", System.currentTimeMillis());
        // The unique index on (name, location) rejects a second history row for the same pair, so
        // insert then returns -1; touchHistory renews an existing entry's time instead.
        return database.insert("history", null, initialValues);
    }

    public void close()
    {
        helper.close();
    }

    public boolean deleteHistory(final long rowId)
    {
        return database.delete("history", "_id=" + rowId, null) > 0;
    }

    public long touchHistory(final long rowId)
    {
        final ContentValues initialValues = new ContentValues();
        initialValues.put("last_accessed_time", System.currentTimeMillis());
        // Returns the number of rows updated; since _id is the primary key, this is 1 for an
        // existing id and 0 otherwise.
        return database.update("history", initialValues, "_id=" + rowId, null);
    }

    public boolean isOpen()
    {
        return database.isOpen();
    }

    public Cursor queryBookmarks()
    {
        // Sorted by app name, then by name within each app.
        return database.query("bookmarks", new String[] { "_id", "location", "name", "app_name", "icon" }, null,
                null, null, null, "app_name,name");
    }

    public Cursor queryHistory()
    {
        return database.query("history", new String[] { "_id", "location", "name", "app_name", "icon" }, null,
                null, null, null, "last_accessed_time desc");
    }
}
