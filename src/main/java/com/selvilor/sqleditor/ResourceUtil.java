package com.selvilor.sqleditor;

import android.content.Context;

public final class ResourceUtil {

	/**
	 * Fetches a string from the string resources
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            String resource id
	 * @return Specified string
	 */
	public static String getResourceString(Context context, int id) {
		String string = context.getString(id);
		// A leading "!!" is removed; for example "!!Saved" returns "Saved". Other strings are
		// returned unchanged.
		if (string.startsWith("!!")) {
			string = string.substring(2);
		}
		return string;
	}
}
