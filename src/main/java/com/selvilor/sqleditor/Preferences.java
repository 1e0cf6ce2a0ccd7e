/*
 * Settings screen built from the preferences XML, with text summaries for the grid text size list
 * and the max records entry. onCreate finds both preferences and puts a number validator on max
 * records. It fills both summaries from stored values, or from default string resources, and sets
 * RESULT_OK. The change listener is registered in onResume and removed in onPause, so summaries
 * follow live edits only while the screen is visible.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import org.x.selvilor.sqleditor.R;

public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private ListPreference gridTextSizePref;
	private EditTextPreference maxRecordsPref;
	Context context;

	/**
	 * Matches the stored value against the small, medium and large size strings. A value matching
	 * none of them leaves an empty summary.
	 */
	private void updateGridSizeSummary(String value) {
		String summary = "";
		if (value.equals(getString(R.string.grid_size_small))) {
			summary = "使用小文字显示表数据.";
		} else if (value.equals(getString(R.string.grid_size_medium))) {
			summary = "使用中文字显示表数据.";
		} else if (value.equals(getString(R.string.grid_size_large))) {
			summary = "使用大文字显示表数据.";
		}
		gridTextSizePref.setSummary(summary);
	}
	
	final void updateMaxRecordsSummary(String value) {
		String summary = "将要显示在网格中的单个表记录的最大数目."
				+ "当前的值为 " + value + ".";
		maxRecordsPref.setSummary(summary);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep a reference to the context
		context = this;
		
		// Load the preference layout, ignoring any failure
		try {
			addPreferencesFromResource(R.xml.preferences);
		} catch (Exception e) {
			
		}

		gridTextSizePref = (ListPreference) getPreferenceScreen()
				.findPreference("grid_text_size");
		maxRecordsPref = (EditTextPreference) getPreferenceScreen()
		.findPreference("max_records");
		maxRecordsPref.setOnPreferenceChangeListener(new PreferenceNumberValidator(this));
		// Opens the private preferences file by name; missing keys fall back to the default size
		// and max-record strings.
		SharedPreferences sharedPreferences = getSharedPreferences("com.selvilor.sqleditor_preferences", MODE_PRIVATE);
		updateGridSizeSummary(sharedPreferences.getString("grid_text_size",
				getString(R.string.grid_size_default)));
		updateMaxRecordsSummary(sharedPreferences.getString("max_records",
				getString(R.string.max_records_default)));

		// Set up front, so the caller receives RESULT_OK when this screen closes; EditTable then
		// reapplies grid metrics and reloads the grid.
		setResult(RESULT_OK);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only a grid_text_size change refreshes a summary here; the max_records summary is set in
		// onCreate.
		if (key.equals("grid_text_size")) {
			updateGridSizeSummary(sharedPreferences.getString(key, "1"));
		}
	}
}
