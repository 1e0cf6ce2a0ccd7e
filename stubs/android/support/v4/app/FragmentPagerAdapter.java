/*
 * Stand-in for the support library's FragmentPagerAdapter, as this project calls it: a(int) makes
 * a page's fragment; the page shown is added to the pager once and shown again later, the others
 * hidden.
 */
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private android.app.Fragment current;

	public FragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	/** The fragment for a page. */
	public abstract Fragment a(int position);

	@Override
	public void showPage(ViewGroup container, int position) {
		String tag = tag(container, position);
		android.app.Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null && fragment == current) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		for (int i = 0; current == null && i < e(); i++) {
			// a recreated screen: the pages that the framework restored as shown are hidden
			android.app.Fragment page = fragmentManager.findFragmentByTag(tag(container, i));
			if (page != null && page != fragment) {
				transaction.hide(page);
			}
		}
		if (fragment == null) {
			fragment = a(position);
			transaction.add(container.getId(), fragment, tag);
		} else {
			transaction.show(fragment);
		}
		current = fragment;
		transaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	/** The tag under which a page's fragment is added to the pager. */
	private static String tag(ViewGroup container, int position) {
		return "android:switcher:" + container.getId() + ":" + position;
	}
}
