/*
 * Caches the text view of one table-list row for reuse by TableListAdapter.
 */
package com.selvilor.sqleditor;

import android.widget.TextView;

public final class TableListViewHolder {
	TextView textView;
	
	protected TableListViewHolder() {
	}
}
