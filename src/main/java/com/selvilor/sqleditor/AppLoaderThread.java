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
    
    AppLoaderThread(ReconnectRunnable reconnectrunnable)
    {
      super();
      reconnectRunnable = reconnectrunnable;
    }

    @Override
    public final void run()
    {
        boolean flag;
        int i = 0;
        ArrayList apps = new ArrayList();
        // Checked once, before the loop. When /dbdata/databases is absent, every app's path is its
        // dataDir.
        flag = (new File("/dbdata/databases")).exists();
        List<PackageInfo> list = AppListFragment.packageManager.getInstalledPackages(0);
        Iterator<PackageInfo> iterator = list.iterator();
        while(iterator.hasNext()) {
            PackageInfo packageinfo = (PackageInfo)iterator.next();
            i++;
            // The progress text is kept in a static field and posted once per package. It counts
            // from 1, so the first of 40 packages reports 1 and 40.
            AppListFragment.selectedAppPath = String.format("\u52A0\u8F7D\u7A0B\u5E8F %d \u4E2A\u4E8E %d \u4E2A\u4E2D", new Object[] {i,Integer.valueOf(list.size())});
            reconnectRunnable.appPicker.handler.post(reconnectRunnable.appPicker.hideLoadingTask);
            String label = packageinfo.applicationInfo.loadLabel(AppListFragment.packageManager).toString();
            Drawable icon = packageinfo.applicationInfo.loadIcon(AppListFragment.packageManager);
            String path;
            if(flag) {
                File file = new File((new StringBuilder()).append("/dbdata/databases/").append(packageinfo.packageName).toString());
                // Prefer the package's own folder under /dbdata/databases, and fall back to
                // dataDir when that folder does not exist.
                if(file.exists())
                    path = file.getAbsolutePath();
                else
                    path = packageinfo.applicationInfo.dataDir;
            } else {
                path = packageinfo.applicationInfo.dataDir;
            }
            AppInfo appinfo = new AppInfo(packageinfo.packageName, path, icon, label);
            apps.add(appinfo);
        }
        // Sorted only after every package is added, and before the show task is posted.
        Collections.sort(apps, new AppNameComparator(reconnectRunnable.appPicker));
        reconnectRunnable.appPicker.appList = apps;
        reconnectRunnable.appPicker.handler.post(reconnectRunnable.appPicker.showAppsTask);
    }
}
