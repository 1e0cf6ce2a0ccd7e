/*
 * Caches a bookmark row's app-name, icon and database-name views for reuse via the row's tag.
 */
package com.selvilor.sqleditor;

import android.widget.ImageView;
import android.widget.TextView;

public final class BookmarkViewHolder {

  protected BookmarkViewHolder()
  {
  }

  TextView appName;
  ImageView icon;
  TextView dbName;
}
