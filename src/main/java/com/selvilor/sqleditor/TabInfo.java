/*
 * Holds one pager tab's tag and fragment class. The arguments are always null, so each fragment
 * gets no bundle.
 */
package com.selvilor.sqleditor;

import android.os.Bundle;

final class TabInfo {

		private final String tag;
		final Class fragmentClass;
		final Bundle arguments;

		TabInfo(final String _tag, final Class _fragmentClass) {
			tag = _tag;
			fragmentClass = _fragmentClass;
			arguments = null;
		}
	}
