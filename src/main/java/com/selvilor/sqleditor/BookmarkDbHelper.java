/*
 * Creates and upgrades the schema of the bookmark store, version 3 of sqliteEditor.db: a bookmarks
 * table and a history table whose unique index allows one row per name and location pair.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BookmarkDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "sqliteEditor.db";

    private static final int DATABASE_VERSION = 3;

    BookmarkDbHelper(final Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        db.execSQL("create table bookmarks (_id integer primary key autoincrement, location text not null, name text not null, app_name text, icon blob);");
        db.execSQL("create table history (_id integer primary key autoincrement, location text not null, name text not null, app_name text, icon blob, last_accessed_time integer not null);");
        // Makes the pair (name, location) unique, so a repeat insertHistory for the same pair
        // fails.
        db.execSQL("create unique index ihistory1 on history (name, location);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // Any file below version 3, such as 1 or 2, loses its cache table and gets both tables and
        // the index built fresh; version 3 and above skip this block.
        if (oldVersion < 3)
        {
            db.execSQL("drop table cache;");
            db.execSQL("create table bookmarks (_id integer primary key autoincrement, location text not null, name text not null, app_name text, icon blob);");
            db.execSQL("create table history (_id integer primary key autoincrement, location text not null, name text not null, app_name text, icon blob, last_accessed_time integer not null);");
            db.execSQL("create unique index ihistory1 on history (name, location);");
        }
    }
}
