/*
 * Covers the main screen's options menu, the Preferences screen and the About screen, all under
 * Robolectric. titles builds and prepares the menu as the framework does, so each test can compare
 * item ids and labels as one string. Clicking items by id then checks which activity or intent was
 * started. The Settings test drives the preference change listener directly and then reads what
 * was stored.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.x.selvilor.sqleditor.R;

/** The shared options menu, Settings and About. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {

	/**
	 * The menu is created and then prepared, because preparing is what adapts it to the current
	 * tab. Each item is written as its id followed directly by its title, with items separated by
	 * spaces.
	 */
	private static String titles(SQLiteEditor activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		String titles = "";
		for (int i = 0; i < menu.size(); i++) {
			titles += menu.getItem(i).getItemId() + menu.getItem(i).getTitle().toString() + " ";
		}
		return titles.trim();
	}

	@Test
	public void mainScreenMenuSendsEmailAndOpensSettingsAndAbout() {
		SQLiteEditor activity = Robolectric.buildActivity(SQLiteEditor.class).setup().get();
		// On the first tab the items have ids 1, 3 and 5. After switching to tab 1, item 2 appears
		// between 3 and 5, so preparing the menu adds it for that tab only.
		assertEquals("1给我们发邮件 3设置 5关于", titles(activity));
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertEquals("1给我们发邮件 3设置 2退出浏览器 5关于", titles(activity));

		shadowOf(activity).clickMenuItem(1);
		// The email intent is read from the application's queue of started activities, while the
		// later ones come from the activity's.
		Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(activity).clickMenuItem(3);
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(5);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsEditTextSizeAndRefuseANonNumberMaxRecords() {
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		ListPreference size = (ListPreference) settings.findPreference("grid_text_size");
		EditTextPreference maxRecords = (EditTextPreference) settings.findPreference("max_records");
		// The summary shows the current text-size choice before anything is changed.
		assertEquals("使用中文字显示表数据.", size.getSummary());

		size.setValue(settings.getString(R.string.grid_size_large));
		assertEquals("使用大文字显示表数据.", size.getSummary());
		// The listener only decides whether a value may be kept, so setText stores "7" afterwards
		// and the summary then quotes it.
		assertTrue(maxRecords.getOnPreferenceChangeListener().onPreferenceChange(maxRecords, "7"));
		maxRecords.setText("7");
		assertEquals("将要显示在网格中的单个表记录的最大数目.当前的值为 7.", maxRecords.getSummary());
		// A non-numeric value is refused and a toast explains why.
		assertFalse(maxRecords.getOnPreferenceChangeListener().onPreferenceChange(maxRecords, "abc"));
		assertEquals("输入数值无效. 更改不会被保存.", ShadowToast.getTextOfLatestToast());

		// The default shared preferences file is named after the package plus "_preferences". Both
		// edits above must be found there.
		SharedPreferences stored = settings.getSharedPreferences("com.selvilor.sqleditor_preferences", 0);
		assertEquals("7", stored.getString("max_records", null));
		assertEquals(settings.getString(R.string.grid_size_large), stored.getString("grid_text_size", null));
	}

	@Test
	public void aboutShowsItsTextsAndOkCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
		assertEquals(about.getString(R.string.copyright), ((TextView) about.findViewById(R.id.copyright_text)).getText().toString());
		assertEquals(about.getString(R.string.rights), ((TextView) about.findViewById(R.id.rights_reserved)).getText().toString());
		assertEquals(about.getString(R.string.app_name), about.getTitle().toString());
		about.findViewById(R.id.buttonOK).performClick();
		assertTrue(about.isFinishing());
	}
}
