package com.selvilor.sqleditor;

import android.graphics.drawable.BitmapDrawable;

import java.util.Date;

/**
 * FileEntry for one bookmark row, stamped with the creation time. The row id is stored through
 * setLinkCount. getAppName returns the app name and getIcon returns the icon.
 */
final class Bookmark extends FileEntry {
    final BookmarksFragment fragment;
    
    Bookmark(BookmarksFragment fragment, int rowId, String parentPath, String name, String appName, BitmapDrawable icon)
    {
      super(parentPath, name, "", new Date(System.currentTimeMillis()));
      this.fragment = fragment; 
      setLinkCount(rowId);
      this.appName = appName;
      this.icon = icon;
    }

    final String getAppName()
    {
      return appName;
    }

    final BitmapDrawable getIcon()
    {
      return icon;
    }

  private String appName;
  private BitmapDrawable icon;
}
