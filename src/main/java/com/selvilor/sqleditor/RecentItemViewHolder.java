/*
 * Caches the three child views of one recent-list row so that getView skips repeated lookups.
 */
package com.selvilor.sqleditor;

import android.widget.ImageView;
import android.widget.TextView;

public final class RecentItemViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView dbNameView;

    protected RecentItemViewHolder() {
    }
}
