package com.selvilor.sqleditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

/**
 * Detail row adapter showing name, icon, modified time, size or link target, and permissions.
 */
final class FileDetailsAdapter extends BaseFileAdapter {
    public FileDetailsAdapter(Context context, ArrayList arraylist)
    {
        super(context, arraylist);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        FileViewHolder fileviewholder;
        if(view == null)
        {
            view = inflater.inflate(R.layout.list_item_details, null);
            fileviewholder = new FileViewHolder();
            fileviewholder.name = (TextView)view.findViewById(R.id.text);
            fileviewholder.icon = (ImageView)view.findViewById(R.id.icon);
            fileviewholder.timestamp = (TextView)view.findViewById(R.id.timestamp);
            fileviewholder.size = (TextView)view.findViewById(R.id.size);
            fileviewholder.permissions = (TextView)view.findViewById(R.id.permissions);
            view.setTag(fileviewholder);
        } else
        {
            fileviewholder = (FileViewHolder)view.getTag();
        }
        FileEntry fileentry = (FileEntry)files.get(i);
        fileviewholder.name.setText(fileentry.getName());
        fileviewholder.icon.setImageResource(fileentry.getIconRes());
        // The ".." row shows a fixed label in the timestamp slot and hides size and permissions. 0
        // is View.VISIBLE and 8 is View.GONE. Both branches set every view's visibility, so
        // recycled rows display correctly.
        if(fileentry.getName().compareTo("..") == 0)
        {
            fileviewholder.timestamp.setVisibility(0);
            fileviewholder.timestamp.setText("父文件夹");
            fileviewholder.size.setVisibility(8);
            fileviewholder.permissions.setVisibility(8);
        } else
        {
            fileviewholder.timestamp.setVisibility(0);
            fileviewholder.size.setVisibility(0);
            fileviewholder.permissions.setVisibility(0);
            // One Date is passed four times, once each for day of month, short month name,
            // two-digit year and 24-hour time.
            fileviewholder.timestamp.setText(String.format("%td %tb %ty %tT", new Object[] {
                fileentry.getModified(), fileentry.getModified(), fileentry.getModified(), fileentry.getModified()
            }));
            // Directories show an empty size. Symlinks show their target in place of a size.
            if(fileentry.isDirectory())
                fileviewholder.size.setText("");
            else
            if(fileentry.isSymlink())
                fileviewholder.size.setText((new StringBuilder()).append("-> ").append(fileentry.getLinkTargetName()).toString());
            else
                fileviewholder.size.setText((new StringBuilder()).append("大小: ").append(fileentry.getSize().toString()).toString());
            // A permissions string of length 0 or 1 shows blank. Longer strings show
            // getPermissionBits().
            if(fileentry.getPermissions().length() > 1)
                fileviewholder.permissions.setText(fileentry.getPermissionBits());
            else
                fileviewholder.permissions.setText("");
        }
        return view;
    }
}
