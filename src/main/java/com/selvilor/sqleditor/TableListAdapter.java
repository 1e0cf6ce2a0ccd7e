/*
 * Adapter that shows a list of TableInfo entries, one text row per table or view. Views are marked
 * with a suffix, and inflated rows are reused through TableListViewHolder tags.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

final class TableListAdapter extends BaseAdapter {
	
		protected ArrayList items = null;
		protected LayoutInflater inflater;
		
		public TableListAdapter(Context context, ArrayList items) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public final int getCount() {
			// Items must be non-null here, because size() is called on the list directly.
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns the position, not the TableInfo, so callers look entries up in their own
			// list.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			TableListViewHolder holder = null;
			View v = convertView;
			
			// New rows are inflated once and their text view cached in the tag, so recycled rows
			// skip findViewById.
			if (v == null) {
				v = inflater.inflate(R.layout.table_list_item, null);
				
				holder = new TableListViewHolder();
				holder.textView = (TextView) v.findViewById(R.id.text);
				
				v.setTag(holder);
			} else {
				holder = (TableListViewHolder) v.getTag();
			}
			
			TableInfo info = (TableInfo) items.get(position);
			// A table shows its plain name, while a view named "v1" shows as "v1 - (查看)".
			if (info.isTable()) {
				holder.textView.setText(info.getName());
			} else {
				holder.textView.setText(info.getName() + " - (查看)");
			}
						
			return v;
		}
}
