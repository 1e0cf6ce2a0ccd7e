/*
 * Builds each row of the file list from the FileEntry at that position, reusing recycled row views
 * through a ViewHolder stored in the view's tag.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.x.selvilor.sqleditor.R;

final class FileListAdapter extends BaseFileAdapter {

	public FileListAdapter(Context context, ArrayList files)
	{
		super(context,files);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and cached in the holder.
		if(convertView == null){
			view = inflater.inflate(R.layout.list_item_details, null);
			holder = new ViewHolder();

			holder.nameView = (TextView) view.findViewById(R.id.text);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.dateView = (TextView) view.findViewById(R.id.timestamp);
			holder.sizeView = (TextView) view.findViewById(R.id.size);
			holder.permissionsView = (TextView) view.findViewById(R.id.permissions);
			view.setTag(holder);
		} else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		FileEntry entry = (FileEntry) files.get(position);
		holder.nameView.setText(entry.getName());
		holder.iconView.setImageResource(entry.getIconRes());

		// The ".." row shows only a parent-folder label. Every visibility is set in both branches
		// because a recycled row may come from the other kind.
		if(entry.getName().compareTo("..") == 0){
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText("父文件夹");
			holder.sizeView.setVisibility(View.GONE);
			holder.permissionsView.setVisibility(View.GONE);
		} else{
			holder.dateView.setVisibility(View.VISIBLE);
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.permissionsView.setVisibility(View.VISIBLE);
			// The same timestamp fills all four conversions: day of month, abbreviated month name,
			// two-digit year, and time as hours:minutes:seconds.
			holder.dateView.setText(String.format("%td %tb %ty %tT", entry.getModified(), entry.getModified(), entry.getModified(), entry.getModified()));					
			// Directories show no size, symlinks show the name of their target, and other files
			// show their size.
			if(entry.isDirectory())
				holder.sizeView.setText("");
			else 
				if(entry.isSymlink())
					holder.sizeView.setText("-> " + entry.getLinkTargetName());
				else
					holder.sizeView.setText("大小: " + entry.getSize().toString());
			// Permission bits appear only when the permissions string is longer than one
			// character.
			if(entry.getPermissions().length() > 1)
				holder.permissionsView.setText(entry.getPermissionBits());
			else
				holder.permissionsView.setText("");
		}

		return view;
	}
}
