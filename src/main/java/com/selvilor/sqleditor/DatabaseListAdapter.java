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

/**
 * Shows FileEntry rows. The list is kept by reference, so later changes by the caller show after a
 * refresh.
 */
final class DatabaseListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;

    public ArrayList items;

    public DatabaseListAdapter(Context context, ArrayList arraylist) {
        items = null;
        items = arraylist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the boxed position, not the FileEntry, so callers must read items themselves.
        // Item ids are likewise just positions.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder2 viewholder;
        // Recycled rows reuse the holder stored in their tag, which avoids repeating the view
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_simple, null);
            viewholder = new ViewHolder2();
            viewholder.label = (TextView) view.findViewById(R.id.text);
            viewholder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder2) view.getTag();
        }
        FileEntry fileentry = (FileEntry) items.get(i);
        viewholder.label.setText(fileentry.getName());
        viewholder.icon.setImageResource(fileentry.getIconRes());
        return view;
    }
}
