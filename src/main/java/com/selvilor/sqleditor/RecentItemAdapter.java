/*
 * Adapter that turns a list of RecentItem objects into list rows. Each row shows an icon, a main
 * line and a second line, and inflated rows are reused through RecentItemViewHolder tags.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

final class RecentItemAdapter extends BaseAdapter {

	protected ArrayList items = null;
	protected LayoutInflater inflater;

	public RecentItemAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {

		// A null list counts as an empty list, so the view shows no rows instead of failing.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the item, so callers must index their own list.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RecentItemViewHolder holder = null;
		View view = convertView;

		// A fresh row is inflated and its child views are looked up once. A recycled row reuses
		// the holder stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_bookmark, null);

			holder = new RecentItemViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.nameView = (TextView) view.findViewById(R.id.app_name);
			holder.dbNameView = (TextView) view.findViewById(R.id.db_name);

			view.setTag(holder);
		} else {
			holder = (RecentItemViewHolder) view.getTag();
		}

		RecentItem item = (RecentItem) items.get(position);
		// With a label, the label is the main line and the file name the second line. Without one,
		// for example name "a.db" in folder "/data", the lines are "a.db" and "/data".
		if (item.getLabel() != null) {
			holder.nameView.setText(item.getLabel());
			holder.dbNameView.setText(item.getName());
		} else {
			holder.nameView.setText(item.getName());
			holder.dbNameView.setText(item.getParentPath());
		}

		// Items with no stored icon fall back to the built-in database drawable.
		if (item.getIcon() != null) {
			holder.iconView.setImageDrawable(item.getIcon());
		} else {
			holder.iconView.setImageResource(R.drawable.database);
		}

		return view;
	}
}
