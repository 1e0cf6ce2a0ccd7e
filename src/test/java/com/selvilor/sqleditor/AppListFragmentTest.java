/*
 * Robolectric tests of the apps tab. installApps registers two shadow packages whose data folders
 * hold real SQLite files. The first test waits for loading to finish, then checks the rows, their
 * order, the status text and the intent a tap starts. The second test clears the shell's su path
 * and expects the no-root view instead of a list.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.x.selvilor.sqleditor.R;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// two apps: "alpha Notes" (databases/, files/extra.db, cache/tmp.db) and "Zeta Mail"
	static File installApps(File root) throws Exception {
		// Each row holds the package name, the label, then database paths relative to the data
		// folder, so files start at index 2.
		String[][] apps = { { "com.z.alpha", "alpha Notes", "databases/notes.db", "databases/Accounts.db", "files/extra.db", "cache/tmp.db" },
				{ "com.a.zeta", "Zeta Mail", "databases/mail.db" } };
		for (String[] app : apps) {
			File dir = new File(root, app[0]);
			for (int i = 2; i < app.length; i++) {
				File db = new File(dir, app[i]);
				db.getParentFile().mkdirs();
				// Opening then closing creates a real, empty SQLite file at that path.
				SQLiteDatabase.openOrCreateDatabase(db, null).close();
			}
			// The databases folder exists for both apps, since each lists a file under it.
			new FileWriter(new File(dir, "databases/readme.txt")).append("not a database").close();
			PackageInfo info = new PackageInfo();
			info.packageName = app[0];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app[0];
			info.applicationInfo.nonLocalizedLabel = app[1];
			// dataDir points the package at the temporary folder; the tap test expects this path
			// as the path extra.
			info.applicationInfo.dataDir = dir.getPath();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		return new File(root, "com.z.alpha");
	}

	// the app's threads post to the main looper: run what they posted until the view shows
	static void waitShown(View view) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds, draining the main looper after each
		// sleep.
		for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	static AppListFragment appsTab(SQLiteEditor editor) {
		// The tag is built from the pager id and position 0, the apps tab, which onCreate adds
		// first.
		return (AppListFragment) editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}

	@Test
	public void listsAppsByLabelAndTapOpensDatabaseList() throws Exception {
		File alpha = installApps(tmp.getRoot());
		SQLiteEditor editor = Robolectric.buildActivity(SQLiteEditor.class).setup().get();
		AppListFragment apps = appsTab(editor);
		// Counts every installed package, this app included, so n is more than the two installed
		// here.
		int n = editor.getPackageManager().getInstalledPackages(0).size();
		// while the apps load, the list's adapter changes no rows behind the list's back
		for (int i = 0; i < 1000 && apps.appList.size() < n; i++) {
			Thread.sleep(10);
		}
		assertEquals(apps.getListView().getCount(), apps.getListView().getAdapter().getCount());
		waitShown(apps.getView().findViewById(R.id.select_app_text));
		// Expects the status to report n loaded out of n.
		assertEquals("加载程序 " + n + " 个于 " + n + " 个中", ((TextView) apps.getView().findViewById(R.id.load_status)).getText().toString());
		ListView list = apps.getListView();
		String shown = "";
		int alphaRow = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String label = ((TextView) row.findViewById(R.id.text)).getText().toString();
			shown += label + "/" + ((TextView) row.findViewById(R.id.package_name)).getText() + ";";
			if (label.equals("alpha Notes")) alphaRow = i;
			assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		}
		// Case-sensitive order would put "Zeta" before "alpha" ('Z' sorts below 'a'), and package
		// names would put com.a.zeta first, so this match shows rows sorted by label ignoring
		// case.
		assertTrue(shown, shown.matches(".*alpha Notes/com.z.alpha;.*Zeta Mail/com.a.zeta;.*"));
		list.performItemClick(null, alphaRow, alphaRow);
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(DatabaseList.class.getName(), intent.getComponent().getClassName());
		assertEquals(alpha.getPath(), intent.getStringExtra("path"));
		assertEquals("alpha Notes", intent.getStringExtra("label"));
		assertEquals("com.z.alpha", intent.getStringExtra("package"));
	}

	@Test
	public void showsNoRootAccessWithoutSu() throws Exception {
		// Makes sure the static shell exists before changing it; the finally block restores suPath
		// because every later test shares that shell.
		SQLiteEditor.initShell();
		String su = SQLiteEditor.shell.suPath;
		SQLiteEditor.shell.suPath = null;
		try {
			AppListFragment apps = appsTab(Robolectric.buildActivity(SQLiteEditor.class).setup().get());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, apps.getView().findViewById(R.id.no_root_access).getVisibility());
			assertEquals(View.GONE, apps.getView().findViewById(R.id.LoadingApps).getVisibility());
			assertEquals(0, apps.appList.size());
		} finally {
			SQLiteEditor.shell.suPath = su;
		}
	}
}
