/*
 * Stand-in for the support library's MenuItemCompat, as this project calls it: a(MenuItem) shows
 * the item in the action bar when there is room.
 */
package android.support.v4.view;

import android.view.MenuItem;

public final class MenuItemCompat {

	public static void a(MenuItem item) {
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
}
