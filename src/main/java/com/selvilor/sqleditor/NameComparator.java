package com.selvilor.sqleditor;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    final DatabaseList databaseList;

    public NameComparator(DatabaseList databaselist) {
        databaseList = databaselist;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        FileEntry fileentry = (FileEntry) obj;
        FileEntry fileentry1 = (FileEntry) obj1;
        // The comparison is case-insensitive, so "apps.db" sorts before "Bank.db". Plain compareTo
        // would put 'B' (66) before 'a' (97).
        return fileentry.getName().compareToIgnoreCase(fileentry1.getName());
    }
}
