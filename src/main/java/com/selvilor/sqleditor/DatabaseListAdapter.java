/*
 * Binds FileEntry objects from the given list to rows that show a name and an icon. Each new row
 * stores a DatabaseListViewHolder in its tag so it can be rebound on reuse. The list is held by
 * reference, so getCount reflects its current size.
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

final class DatabaseListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;

    public ArrayList items;

    public DatabaseListAdapter(Context context, ArrayList entries) {
        items = null;
        items = entries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        DatabaseListViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the cached holder
        // skips the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_simple, null);
            holder = new DatabaseListViewHolder();
            holder.label = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (DatabaseListViewHolder) view.getTag();
        }
        // Every element must be a FileEntry, or this cast throws.
        FileEntry entry = (FileEntry) items.get(position);
        holder.label.setText(entry.getName());
        holder.icon.setImageResource(entry.getIconRes());
        return view;
    }
}
