package com.selvilor.sqleditor;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.x.selvilor.sqleditor.R;

/**
 * Shows the scan result: the database list, or the no-database message when entries is empty.
 */
final class DatabaseListUpdater implements Runnable {
    final DatabaseList databaseList;

    DatabaseListUpdater(DatabaseList databaselist) {
        databaseList = databaselist;
    }

    @Override
    public final void run() {
        if (databaseList.entries.size() > 0) {
            databaseList.setListAdapter(new DatabaseListAdapter(DatabaseList.activity, databaseList.entries));
            try {
                SharedPreferences sharedpreferences = databaseList.getSharedPreferences("com.selvilor.sqleditor_preferences", 0);
                // The hint shows once. The flag is stored only after the text is set, and any
                // exception skips storing it, so the hint is tried again next time.
                if (!sharedpreferences.getBoolean("scan_browse_msg_shown", false)) {
                    TextView textview = (TextView) databaseList.findViewById(R.id.message);
                    textview.setText("提示: 开始时数据库应用程序根目录和数据库文件夹中显示. 按完整扫描按钮定义扫描所有的应用程序文件夹或按浏览按钮浏览文件夹.");
                    textview.setVisibility(0);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean("scan_browse_msg_shown", true);
                    editor.commit();
                }
            } catch (Exception exception) {
            }
        } else {
            databaseList.findViewById(R.id.searching1).setVisibility(8);
            databaseList.findViewById(R.id.no_db_found).setVisibility(0);
            // The no-database view also becomes the list's empty view.
            databaseList.getListView().setEmptyView(databaseList.findViewById(R.id.no_db_found));
        }
        // Both buttons become visible whether or not any databases were found.
        databaseList.searchButton.setVisibility(0);
        databaseList.browseButton.setVisibility(0);
    }
}
