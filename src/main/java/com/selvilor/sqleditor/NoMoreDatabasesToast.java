package com.selvilor.sqleditor;

import android.widget.Toast;

final class NoMoreDatabasesToast implements Runnable {
    final DatabaseList databaseList;

    NoMoreDatabasesToast(DatabaseList databaselist) {
        databaseList = databaselist;
    }

    @Override
    public final void run() {
        // Short toast (duration 0), using the static activity as the context.
        Toast.makeText(DatabaseList.activity, "未找到更多数据库.", 0).show();
    }
}
