/*
 * Caches an app row's label, icon and package-name views so the row's tag can reuse them.
 */
package com.selvilor.sqleditor;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder {

  protected AppViewHolder()
  {
  }

  TextView label;
  ImageView icon;
  TextView packageName;
}
