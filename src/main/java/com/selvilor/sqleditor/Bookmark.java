package com.selvilor.sqleditor;

import android.graphics.drawable.BitmapDrawable;

import java.util.Date;

/**
 * FileEntry for one bookmark row, stamped with the creation time. The row id is stored through
 * setLinkCount. isDeviceFile returns the app name and getReadableMode returns the icon.
 */
final class Bookmark extends FileEntry {
    final BookmarksFragment fragment;
    
    Bookmark(BookmarksFragment fragment, int i, String s, String s1, String s2, BitmapDrawable bitmapdrawable)
    {
      super(s, s1, "", new Date(System.currentTimeMillis()));
      this.fragment = fragment; 
      setLinkCount(i);
      appName = s2;
      icon = bitmapdrawable;
    }

    final String isDeviceFile()
    {
      return appName;
    }

    final BitmapDrawable getReadableMode()
    {
      return icon;
    }

  private String appName;
  private BitmapDrawable icon;
}
