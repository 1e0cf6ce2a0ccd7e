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
 * Adapter over AppInfo rows. A null list shows as empty.
 */
final class AppListAdapter extends BaseAdapter {
    
    public AppListAdapter(Context context, ArrayList apps) {
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final int getCount()
    {
      if(apps == null)
        return 0;
      else
        return apps.size();
    }
    
    /**
     * Returns the position itself, not the AppInfo, so callers index apps directly.
     */
    @Override
    public final Object getItem(int i)
    {
      return Integer.valueOf(i);
    }
    
    @Override
    public final long getItemId(int i)
    {
      return (long)i;
    }
    
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        AppViewHolder appviewholder;
        
        // Child views are inflated and looked up only for new rows. Recycled rows reuse the holder
        // stored in their tag.
        if(view == null)
        {
            view = inflater.inflate(R.layout.list_item_app, null);
            appviewholder = new AppViewHolder();
            appviewholder.label = (TextView)view.findViewById(R.id.text);
            appviewholder.icon = (ImageView)view.findViewById(R.id.icon);
            appviewholder.packageName = (TextView)view.findViewById(R.id.package_name);
            view.setTag(appviewholder);
        } else {
            appviewholder = (AppViewHolder)view.getTag();
        }
        
        appviewholder.label.setText(((AppInfo)apps.get(i)).getLabel());
        appviewholder.icon.setImageDrawable(((AppInfo)apps.get(i)).getIcon());
        appviewholder.packageName.setText(((AppInfo)apps.get(i)).getPackageName());
        return view;
    }
    
    public ArrayList apps = null;
    protected LayoutInflater inflater;
}
