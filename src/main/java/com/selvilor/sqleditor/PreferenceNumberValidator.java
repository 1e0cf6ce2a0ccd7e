/*
 * Accepts a preference change only when the new value parses as an int, and then updates the max
 * records summary; otherwise it shows a long toast and rejects the change.
 */
package com.selvilor.sqleditor;

import android.preference.Preference;
import android.widget.Toast;

final class PreferenceNumberValidator implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;
	
	PreferenceNumberValidator(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		try
		{
			String value = (String) newValue;
			Integer.parseInt(value);
			this.preferences.updateMaxRecordsSummary(value);
			return true;
		}
		catch (NumberFormatException ex)
		{
			Toast.makeText(
					this.preferences.context, 
					"输入数值无效. 更改不会被保存.", 
					Toast.LENGTH_LONG
					)
					.show();
		}
		// Returning false tells the preference framework not to store the new value.
		return false;
	}
}
