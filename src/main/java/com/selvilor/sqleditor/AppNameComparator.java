/*
 * Sorts AppInfo objects by label in case-insensitive alphabetical order; AppLoaderThread applies
 * it to the loaded app list. A null label throws.
 */
package com.selvilor.sqleditor;

import java.util.Comparator;

public final class AppNameComparator implements Comparator {
	final AppListFragment appPicker;

	public AppNameComparator(AppListFragment appPicker) {
		this.appPicker = appPicker;
	}

	@Override
	public final int compare(Object first, Object second) {
		AppInfo firstApp = (AppInfo) first;
		AppInfo secondApp = (AppInfo) second;
		return firstApp.getLabel().compareToIgnoreCase(secondApp.getLabel());
	}
}
