/*
 * Orders FileEntry rows for the file browser by name, modification time, size or sort key, chosen
 * by sortColumn, keeping the .. entry on top and, when foldersFirst is set, folders ahead of
 * files. The constructor sets ascending name order with folders first.
 */
package com.selvilor.sqleditor;

import java.util.Comparator;

public final class BrowserFileComparator implements Comparator {
    final Browser browser;
    
    public BrowserFileComparator(Browser browser)
    {
      super();
      this.browser = browser;
      descending = false;
      sortColumn = 0;
      foldersFirst = true;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
      FileEntry lhs = (FileEntry)o1;
      FileEntry rhs = (FileEntry)o2;
      long lhsSize;
      // Column 2 compares sizes, using sentinel sizes for special rows. Ascending, .. gets -3 and
      // folders -2, so both come before files. Descending negates the result, so .. and, with
      // foldersFirst, folders take Long.MAX_VALUE to stay on top, while folders without
      // foldersFirst take -4 and sink to the bottom.
      if(sortColumn == 2)
      {
        if(lhs.getName().equalsIgnoreCase(".."))
        {
          if(!descending)
            lhsSize = -3L;
          else
            lhsSize = Long.MAX_VALUE;
        } else
        if(lhs.isDirectory())
        {
          if(!descending)
            lhsSize = -2L;
          else
          if(foldersFirst)
            lhsSize = Long.MAX_VALUE;
          else
            lhsSize = -4L;
        } else
        {
          lhsSize = lhs.getSize().longValue();
        }
        long rhsSize;
        if(rhs.getName().equalsIgnoreCase(".."))
        {
          if(!descending)
            rhsSize = -3L;
          else
            rhsSize = Long.MAX_VALUE;
        } else
        if(rhs.isDirectory())
        {
          if(!descending)
            rhsSize = -2L;
          else
          if(foldersFirst)
            rhsSize = Long.MAX_VALUE;
          else
            rhsSize = -4L;
        } else
        {
          rhsSize = rhs.getSize().longValue();
        }
        // Equal sizes, such as two folders, fall back to lowercase name order, and that order is
        // not reversed when descending.
        if(lhsSize == rhsSize)
          return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
        int result;
        if(lhsSize > rhsSize)
          result = 1;
        else
          result = -1;
        if(descending)
          result *= -1;
        return result;
      }
      // Names that are equal ignoring case count as equal before any column is checked.
      if(lhs.getName().equalsIgnoreCase(rhs.getName()))
        return 0;
      if(lhs.getName().compareTo("..") == 0)
        return -1;
      if(rhs.getName().compareTo("..") == 0)
        return 1;
      int result;
      // True only when exactly one side is a folder; that folder then goes first whatever the
      // descending setting.
      if(foldersFirst && (lhs.isDirectory() || rhs.isDirectory()) && (!lhs.isDirectory() || !rhs.isDirectory()))
      {
        if(!lhs.isDirectory())
          result = 1;
        else
          result = -1;
        return result;
      }
      switch(sortColumn)
      {
        case 1:
          result = lhs.getModified().compareTo(rhs.getModified());
          // A tie on time returns lowercase name order directly, which skips the descending flip
          // below; the sort-key tie does the same.
          if(result == 0)
            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
          break;

        case 0:
          result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
          break;

        case 3:
          result = lhs.getSortKey().compareTo(rhs.getSortKey());
          if(result == 0)
            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
          break;

        // Any other column value treats every pair as equal.
        default:
          return 0;
      }
      if(descending)
        result *= -1;
      return result;
    }

    private boolean descending;
    private int sortColumn;
    private boolean foldersFirst;
}
