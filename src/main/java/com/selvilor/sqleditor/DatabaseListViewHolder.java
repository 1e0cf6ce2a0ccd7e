/*
 * Caches one row's label and icon views for reuse by DatabaseListAdapter.
 */
package com.selvilor.sqleditor;

import android.widget.ImageView;
import android.widget.TextView;

public final class DatabaseListViewHolder {
    TextView label;
    ImageView icon;

    protected DatabaseListViewHolder() {
    }
}
