/*
 * Orders FileEntry objects by name, ignoring case; DatabaseLoaderThread sorts entries with it.
 */
package com.selvilor.sqleditor;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    final DatabaseList databaseList;

    public NameComparator(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        FileEntry lhs = (FileEntry) o1;
        FileEntry rhs = (FileEntry) o2;
        // "A.db" against "b.db" compares 'a' with 'b', which is negative, so "A.db" comes first.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
