package com.selvilor.sqleditor;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Background scan of installed packages. It fills a list of its own and sorts it, then hands it
 * to the picker as appList and display back to the UI thread through the picker's handler, so
 * the list that the shown adapter holds never changes off the UI thread.
 */
final class AppLoaderThread extends Thread {
    final ReconnectRunnable reconnectRunnable;
    
    AppLoaderThread(ReconnectRunnable reconnectRunnable)
    {
      super();
      this.reconnectRunnable = reconnectRunnable;
    }

    @Override
    public final void run()
    {
        boolean hasDbdataDatabases;
        int count = 0;
        ArrayList apps = new ArrayList();
        // Checked once, before the loop. When /dbdata/databases is absent, every app's path is its
        // dataDir.
        hasDbdataDatabases = (new File("/dbdata/databases")).exists();
        List<PackageInfo> packages = AppListFragment.packageManager.getInstalledPackages(0);
        Iterator<PackageInfo> iterator = packages.iterator();
        while(iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            count++;
            // The progress text is kept in a static field and posted once per package. It counts
            // from 1, so the first of 40 packages reports 1 and 40.
            AppListFragment.loadProgressText = String.format("\u52A0\u8F7D\u7A0B\u5E8F %d \u4E2A\u4E8E %d \u4E2A\u4E2D", new Object[] {count,Integer.valueOf(packages.size())});
            reconnectRunnable.appPicker.handler.post(reconnectRunnable.appPicker.updateStatusTask);
            String label = packageInfo.applicationInfo.loadLabel(AppListFragment.packageManager).toString();
            Drawable icon = packageInfo.applicationInfo.loadIcon(AppListFragment.packageManager);
            String path;
            if(hasDbdataDatabases) {
                File file = new File((new StringBuilder()).append("/dbdata/databases/").append(packageInfo.packageName).toString());
                // Prefer the package's own folder under /dbdata/databases, and fall back to
                // dataDir when that folder does not exist.
                if(file.exists())
                    path = file.getAbsolutePath();
                else
                    path = packageInfo.applicationInfo.dataDir;
            } else {
                path = packageInfo.applicationInfo.dataDir;
            }
            apps.add(new AppInfo(packageInfo.packageName, path, icon, label));
        }
        // Sorted only after every package is added, and before the show task is posted.
        Collections.sort(apps, new AppNameComparator(reconnectRunnable.appPicker));
        reconnectRunnable.appPicker.appList = apps;
        reconnectRunnable.appPicker.handler.post(reconnectRunnable.appPicker.showAppsTask);
    }
}
