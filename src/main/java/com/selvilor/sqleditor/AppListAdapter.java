/*
 * List adapter that turns a list of AppInfo objects into app picker rows showing label, icon and
 * package name. Rows are inflated once and then reused through an AppViewHolder kept in the view's
 * tag, so scrolling only rebinds text and image.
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

final class AppListAdapter extends BaseAdapter {
    
    public AppListAdapter(Context context, ArrayList apps) {
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final int getCount()
    {
      // A null list yields an empty list view rather than a NullPointerException.
      if(apps == null)
        return 0;
      else
        return apps.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
      // Returns the boxed position, not the AppInfo, so code that needs the app must index apps
      // itself.
      return Integer.valueOf(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        AppViewHolder holder;
        
        // Only a fresh row looks up its child views; a recycled row gets its holder back from the
        // tag.
        if(view == null)
        {
            view = inflater.inflate(R.layout.list_item_app, null);
            holder = new AppViewHolder();
            holder.label = (TextView)view.findViewById(R.id.text);
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.packageName = (TextView)view.findViewById(R.id.package_name);
            view.setTag(holder);
        } else {
            holder = (AppViewHolder)view.getTag();
        }
        
        // The list is raw, so each element is cast to AppInfo here; any other element type throws
        // ClassCastException.
        holder.label.setText(((AppInfo)apps.get(position)).getLabel());
        holder.icon.setImageDrawable(((AppInfo)apps.get(position)).getIcon());
        holder.packageName.setText(((AppInfo)apps.get(position)).getPackageName());
        return view;
    }
    
    public ArrayList apps = null;
    protected LayoutInflater inflater;
}
