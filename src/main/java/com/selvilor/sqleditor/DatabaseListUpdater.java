/*
 * Builds the database list UI on whatever thread runs it. If entries is non-empty, it sets an
 * adapter over it and shows a hint once. If entries is empty, it hides the searching indicator and
 * makes no_db_found the empty view. In both cases it reveals the search and browse buttons at the
 * end.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.x.selvilor.sqleditor.R;

final class DatabaseListUpdater implements Runnable {
    final DatabaseList databaseList;

    DatabaseListUpdater(DatabaseList list) {
        databaseList = list;
    }

    @Override
    public final void run() {
        if (databaseList.entries.size() > 0) {
            databaseList.setListAdapter(new DatabaseListAdapter(DatabaseList.activity, databaseList.entries));
            try {
                SharedPreferences preferences = databaseList.getSharedPreferences("com.selvilor.sqleditor_preferences", Context.MODE_PRIVATE);
                // The flag defaults to false, so the hint shows on the first run; it is stored as
                // true right after, so later runs skip it.
                if (!preferences.getBoolean("scan_browse_msg_shown", false)) {
                    TextView hint = (TextView) databaseList.findViewById(R.id.message);
                    hint.setText("提示: 开始时数据库应用程序根目录和数据库文件夹中显示. 按完整扫描按钮定义扫描所有的应用程序文件夹或按浏览按钮浏览文件夹.");
                    hint.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("scan_browse_msg_shown", true);
                    // commit writes synchronously; any failure here is swallowed by the
                    // surrounding catch.
                    editor.commit();
                }
            } catch (Exception exception) {
            }
        } else {
            databaseList.findViewById(R.id.searching1).setVisibility(View.GONE);
            databaseList.findViewById(R.id.no_db_found).setVisibility(View.VISIBLE);
            databaseList.getListView().setEmptyView(databaseList.findViewById(R.id.no_db_found));
        }
        databaseList.searchButton.setVisibility(View.VISIBLE);
        databaseList.browseButton.setVisibility(View.VISIBLE);
    }
}
