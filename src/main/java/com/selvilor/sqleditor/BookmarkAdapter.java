/*
 * List adapter that shows Bookmark objects as rows with an icon and two text lines. Rows are
 * recycled through a BookmarkViewHolder kept in the view's tag, so child views are looked up only
 * when a row is first inflated.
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

final class BookmarkAdapter extends BaseAdapter {

  public BookmarkAdapter(Context context, ArrayList bookmarks)
  {
    this.bookmarks = bookmarks;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount()
  {
    // A null list is shown as an empty list.
    if(bookmarks == null)
      return 0;
    else
      return bookmarks.size();
  }

  @Override
  public final Object getItem(int position)
  {
    // Returns the boxed position rather than the Bookmark.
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
    BookmarkViewHolder holder;
    if(view == null)
    {
      view = inflater.inflate(R.layout.list_item_bookmark, null);
      holder = new BookmarkViewHolder();
      holder.icon = (ImageView)view.findViewById(R.id.icon);
      holder.appName = (TextView)view.findViewById(R.id.app_name);
      holder.dbName = (TextView)view.findViewById(R.id.db_name);
      view.setTag(holder);
    } else
    {
      holder = (BookmarkViewHolder)view.getTag();
    }
    Bookmark bookmark = (Bookmark)bookmarks.get(position);
    // With an app name the row reads app name over database name; without one it reads database
    // name over the parent path.
    if(bookmark.getAppName() != null)
    {
      holder.appName.setText(bookmark.getAppName());
      holder.dbName.setText(bookmark.getName());
    } else
    {
      holder.appName.setText(bookmark.getName());
      holder.dbName.setText(bookmark.getParentPath());
    }
    // Both branches set the icon, so a recycled row never keeps the previous bookmark's image; a
    // bookmark without a stored icon shows the built-in database drawable.
    if(bookmark.getIcon() != null)
      holder.icon.setImageDrawable(bookmark.getIcon());
    else
      holder.icon.setImageResource(R.drawable.database);
    return view;
  }

  protected ArrayList bookmarks = null;
  protected LayoutInflater inflater;
}
