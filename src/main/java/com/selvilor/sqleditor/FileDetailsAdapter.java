/*
 * Detail-view list adapter for the file browser: each FileEntry row shows name, icon, modification
 * time, a size or link-target line and permission bits. It uses the inflater and files list
 * inherited from BaseFileAdapter and caches each row's child views in a FileViewHolder stored in
 * the row's tag.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

final class FileDetailsAdapter extends BaseFileAdapter {
    public FileDetailsAdapter(Context context, ArrayList files)
    {
        super(context, files);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        FileViewHolder holder;
        if(view == null)
        {
            // Only new rows inflate and look up their views; recycled rows get their holder back
            // from the tag.
            view = inflater.inflate(R.layout.list_item_details, null);
            holder = new FileViewHolder();
            holder.name = (TextView)view.findViewById(R.id.text);
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.timestamp = (TextView)view.findViewById(R.id.timestamp);
            holder.size = (TextView)view.findViewById(R.id.size);
            holder.permissions = (TextView)view.findViewById(R.id.permissions);
            view.setTag(holder);
        } else
        {
            holder = (FileViewHolder)view.getTag();
        }
        FileEntry entry = (FileEntry)files.get(position);
        holder.name.setText(entry.getName());
        holder.icon.setImageResource(entry.getIconRes());
        // The ".." row shows a fixed label in the timestamp slot and hides size and permissions.
        // Both branches set every view's visibility, so recycled rows display correctly.
        if(entry.getName().compareTo("..") == 0)
        {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText("父文件夹");
            holder.size.setVisibility(View.GONE);
            holder.permissions.setVisibility(View.GONE);
        } else
        {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.size.setVisibility(View.VISIBLE);
            holder.permissions.setVisibility(View.VISIBLE);
            // Passes the same timestamp four times: day of month with two digits, abbreviated
            // month name in the default locale, two-digit year and 24-hour time with seconds.
            holder.timestamp.setText(String.format("%td %tb %ty %tT", new Object[] {
                entry.getModified(), entry.getModified(), entry.getModified(), entry.getModified()
            }));
            // The size slot is blank for folders, shows an arrow and the target name for symlinks
            // and shows a prefixed size for other files.
            if(entry.isDirectory())
                holder.size.setText("");
            else
            if(entry.isSymlink())
                holder.size.setText((new StringBuilder()).append("-> ").append(entry.getLinkTargetName()).toString());
            else
                holder.size.setText((new StringBuilder()).append("大小: ").append(entry.getSize().toString()).toString());
            // A permissions string of zero or one character clears the slot, so a recycled row
            // doesn't keep stale bits; longer strings show getPermissionBits.
            if(entry.getPermissions().length() > 1)
                holder.permissions.setText(entry.getPermissionBits());
            else
                holder.permissions.setText("");
        }
        return view;
    }
}
