/*
 * Caches a file row's name, size, permissions, icon and timestamp views for reuse via the row's
 * tag.
 */
package com.selvilor.sqleditor;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileViewHolder {

  protected FileViewHolder()
  {
  }

  TextView name;
  TextView size;
  TextView permissions;
  ImageView icon;
  TextView timestamp;
}
