/*
 * Stand-in for the support library's ViewPager, as this project calls it: a frame that shows the
 * current page's fragment in itself (no swiping). a(int) moves to a page and tells the listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	/** Page changes, under the support library's short names. */
	public interface OnPageChangeListener {
		void a(int position, float positionOffset);

		/** The page at position became the current one. */
		void a_(int position);

		void b(int state);
	}

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private int current = -1;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void a(PagerAdapter pagerAdapter) {
		adapter = pagerAdapter;
		adapter.pager = this;
		pagesChanged();
	}

	public final void a(OnPageChangeListener pageChangeListener) {
		listener = pageChangeListener;
	}

	/** Shows the page at item. */
	public final void a(int item) {
		if (adapter == null || item < 0 || item >= adapter.e()) {
			return;
		}
		boolean changed = item != current;
		current = item;
		adapter.showPage(this, item);
		if (changed && listener != null) {
			listener.a_(item);
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Shows the first page, after the activity's onCreate has returned. */
	private final Runnable showFirstPage = new Runnable() {
		@Override
		public void run() {
			if (current == -1 && adapter.e() > 0) {
				a(0);
			}
		}
	};

	final void pagesChanged() {
		// On a recreated screen the restored pages get their views only after onCreate.
		if (current == -1) {
			handler.removeCallbacks(showFirstPage);
			handler.post(showFirstPage);
		}
	}
}
