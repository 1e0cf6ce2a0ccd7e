/*
 * Holds one installed app's package name, data path, icon and label for a picker row. The four
 * private fields have no setters, so only the four-argument constructor fills them; the
 * no-argument constructor leaves all four null.
 */
package com.selvilor.sqleditor;

import android.graphics.drawable.Drawable;

public final class AppInfo {

  public AppInfo() {
  }

  public AppInfo(String packageName, String path, Drawable icon, String label) {
    this.packageName = packageName;
    this.path = path;
    this.icon = icon;
    this.label = label;
  }

  public final String getPackageName() {
    return packageName;
  }


  public final String getPath() {
    return path;
  }

  public final Drawable getIcon() {
    return icon;
  }

  public final  String getLabel() {
    return label;
  }

  private String packageName;
  private String path;
  private Drawable icon;
  private String label;

}
