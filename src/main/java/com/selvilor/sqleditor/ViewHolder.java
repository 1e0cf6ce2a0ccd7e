/*
 * Caches one file-list row's child views so FileListAdapter looks them up only once.
 */
package com.selvilor.sqleditor;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView dateView;
    TextView sizeView;
    TextView permissionsView;
    
    protected ViewHolder() {
	}
}
