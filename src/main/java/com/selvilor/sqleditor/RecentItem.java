/*
 * One row of the recent-databases list. It pairs the file location with an optional label and icon
 * taken from the history table.
 */
package com.selvilor.sqleditor;

import android.graphics.drawable.BitmapDrawable;

import java.util.Date;

final class RecentItem extends FileEntry {
    private String label;
    private BitmapDrawable icon;
     final RecentFragment owner;

    RecentItem(RecentFragment recentFragment, int rowId, String parentPath, String name, String label, BitmapDrawable icon) {
        // The date is the time the item was built, not a file time, and the third argument is
        // always empty.
        super(parentPath, name, "", new Date(System.currentTimeMillis()));
        owner = recentFragment;
        // The history row id lives in the link-count slot, and deletion reads it back from there.
        this.setLinkCount(rowId);
        this.label = label;
        this.icon = icon;
    }

    final String getLabel() {
        return this.label;
    }

    final BitmapDrawable getIcon() {
        return this.icon;
    }
}
