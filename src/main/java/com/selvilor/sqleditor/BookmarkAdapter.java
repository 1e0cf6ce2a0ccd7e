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
 * Adapter over Bookmark rows. A null list shows as empty, and getItem returns the position, not
 * the Bookmark.
 */
final class BookmarkAdapter extends BaseAdapter {

  public BookmarkAdapter(Context context, ArrayList bookmarks)
  {
    this.bookmarks = bookmarks;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount()
  {
    if(bookmarks == null)
      return 0;
    else
      return bookmarks.size();
  }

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
    BookmarkViewHolder bookmarkviewholder;
    if(view == null)
    {
      view = inflater.inflate(R.layout.list_item_bookmark, null);
      bookmarkviewholder = new BookmarkViewHolder();
      bookmarkviewholder.icon = (ImageView)view.findViewById(R.id.icon);
      bookmarkviewholder.appName = (TextView)view.findViewById(R.id.app_name);
      bookmarkviewholder.dbName = (TextView)view.findViewById(R.id.db_name);
      view.setTag(bookmarkviewholder);
    } else
    {
      bookmarkviewholder = (BookmarkViewHolder)view.getTag();
    }
    Bookmark bookmark = (Bookmark)bookmarks.get(i);
    // Rows with an app name show it above the database name. Rows without one show the name above
    // the parent path.
    if(bookmark.isDeviceFile() != null)
    {
      bookmarkviewholder.appName.setText(bookmark.isDeviceFile());
      bookmarkviewholder.dbName.setText(bookmark.getName());
    } else
    {
      bookmarkviewholder.appName.setText(bookmark.getName());
      bookmarkviewholder.dbName.setText(bookmark.getParentPath());
    }
    // Without a stored icon, the default database image is set. This also replaces a recycled
    // row's previous icon.
    if(bookmark.getReadableMode() != null)
      bookmarkviewholder.icon.setImageDrawable(bookmark.getReadableMode());
    else
      bookmarkviewholder.icon.setImageResource(R.drawable.database);
    return view;
  }

  protected ArrayList bookmarks = null;
  protected LayoutInflater inflater;
}
