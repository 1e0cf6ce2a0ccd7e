/*
 * Stand-in for the support library's PagerAdapter, as this project calls it: e() counts the pages
 * and g() tells the pager that they changed.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

	ViewPager pager;

	/** The number of pages. */
	public abstract int e();

	/** Shows a page in the pager's container. */
	public abstract void showPage(ViewGroup container, int position);

	/** The pages changed. */
	public final void g() {
		if (pager != null) {
			pager.pagesChanged();
		}
	}
}
