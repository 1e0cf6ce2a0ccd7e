/*
 * Installs one fake package, com.example.two, then lists three ads under each of four style values
 * through AdListAdapter. For each style it lays out a ListView and checks that every row shows its
 * own title once. Only the installed package's row must carry the installed label. Style 3 adds a
 * fourth child, a TextView, after the ads.
 */
package com.weldalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdListAdapterTest {

	@Test
	public void showsAdsInEachStyleAndMarksTheInstalledOne() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.two";
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		// Only the second ad's package is installed, so only row 1 should be marked.
		shadowOf(context.getPackageManager()).installPackage(pkg);
		String[] names = {"one", "two", "three"};
		int[] styles = {1, 2, 3, 7};
		for (int s = 0; s < styles.length; s++) {
			List ads = new ArrayList();
			for (int i = 0; i < names.length; i++) {
				AdInfo ad = new AdInfo();
				ad.id = i + 1;
				ad.packageName = "com.example." + names[i];
				ad.title = "广告 " + names[i];
				ads.add(ad);
			}
			ListView list = new ListView(context);
			list.setAdapter(new AdListAdapter(context, ads, styles[s]));
			shadowOf(Looper.getMainLooper()).idle();
			// Measuring and laying out at an exact 480 by 4000 creates child views for every row.
			// Without layout the list would have no children to inspect.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
			assertEquals(styles[s] == 3 ? 4 : 3, list.getChildCount());
			for (int i = 0; i < names.length; i++) {
				View row = list.getChildAt(i);
				assertEquals(1, find(row, "广告 " + names[i]).size());
				assertEquals(i == 1 ? 1 : 0, find(row, "已安装").size());
			}
			if (styles[s] == 3)
				assertTrue(list.getChildAt(3) instanceof TextView);
		}
	}

	/**
	 * findViewsWithText collects every view in the row whose text contains the given string,
	 * ignoring case. A count of 1 means the text appears in exactly one view.
	 */
	private static ArrayList find(View row, String text) {
		ArrayList found = new ArrayList();
		row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}
}
