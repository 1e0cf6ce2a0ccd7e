package com.selvilor.sqleditor;

import java.util.Comparator;

/**
 * Sorts FileEntry rows. The constructor fixes column 0 (name), ascending, folders first. Column 1
 * is modified time, 2 is size and 3 is the sort key.
 */
public final class FileComparator2 implements Comparator {
    final Browser browser;
    
    public FileComparator2(Browser browser)
    {
      super();
      this.browser = browser;
      descending = false;
      sortColumn = 0;
      foldersFirst = true;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
      FileEntry fileentry = (FileEntry)obj;
      FileEntry fileentry1 = (FileEntry)obj1;
      long l1;
      // Size sort gives ".." and folders sentinel sizes. Ascending, ".." is -3 and folders -2,
      // both below any file size. Descending reverses the order, so Long.MAX_VALUE lists them
      // first. With foldersFirst off, descending folders get -4 and land last.
      if(sortColumn == 2)
      {
        if(fileentry.getName().equalsIgnoreCase(".."))
        {
          if(!descending)
            l1 = -3L;
          else
            l1 = 9223372036854775807L;
        } else
        if(fileentry.isDirectory())
        {
          if(!descending)
            l1 = -2L;
          else
          if(foldersFirst)
            l1 = 9223372036854775807L;
          else
            l1 = -4L;
        } else
        {
          l1 = fileentry.getSize().longValue();
        }
        long l5;
        if(fileentry1.getName().equalsIgnoreCase(".."))
        {
          if(!descending)
            l5 = -3L;
          else
            l5 = 9223372036854775807L;
        } else
        if(fileentry1.isDirectory())
        {
          if(!descending)
            l5 = -2L;
          else
          if(foldersFirst)
            l5 = 9223372036854775807L;
          else
            l5 = -4L;
        } else
        {
          l5 = fileentry1.getSize().longValue();
        }
        // Equal sizes fall back to case-insensitive name order, and descending does not reverse
        // that fallback.
        if(l1 == l5)
          return fileentry.getName().toLowerCase().compareTo(fileentry1.getName().toLowerCase());
        int j;
        if(l1 > l5)
          j = 1;
        else
          j = -1;
        if(descending)
          j *= -1;
        return j;
      }
      // Names equal ignoring case compare as equal. ".." leads whatever the direction.
      if(fileentry.getName().equalsIgnoreCase(fileentry1.getName()))
        return 0;
      if(fileentry.getName().compareTo("..") == 0)
        return -1;
      if(fileentry1.getName().compareTo("..") == 0)
        return 1;
      int j;
      // When exactly one side is a folder, the folder comes first regardless of descending.
      if(foldersFirst && (fileentry.isDirectory() || fileentry1.isDirectory()) && (!fileentry.isDirectory() || !fileentry1.isDirectory()))
      {
        if(!fileentry.isDirectory())
          j = 1;
        else
          j = -1;
        return j;
      }
      switch(sortColumn)
      {
        case 1: // '\001'
          j = fileentry.getModified().compareTo(fileentry1.getModified());
          if(j == 0)
            return fileentry.getName().toLowerCase().compareTo(fileentry1.getName().toLowerCase());
          break;

        case 0: // '\0'
          j = fileentry.getName().toLowerCase().compareTo(fileentry1.getName().toLowerCase());
          break;

        case 3: // '\003'
          j = fileentry.getSortKey().compareTo(fileentry1.getSortKey());
          if(j == 0)
            return fileentry.getName().toLowerCase().compareTo(fileentry1.getName().toLowerCase());
          break;

        // An unknown column makes every pair compare equal.
        default:
          return 0;
      }
      if(descending)
        j *= -1;
      return j;
    }

    private boolean descending;
    private int sortColumn;
    private boolean foldersFirst;
}
