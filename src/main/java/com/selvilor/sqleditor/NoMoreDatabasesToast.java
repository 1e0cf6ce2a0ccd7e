package com.selvilor.sqleditor;

import android.widget.Toast;

final class NoMoreDatabasesToast implements Runnable {
    final DatabaseList databaseList;

    NoMoreDatabasesToast(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void run() {
        // Short toast, using the static activity as the context.
        Toast.makeText(DatabaseList.activity, "未找到更多数据库.", Toast.LENGTH_SHORT).show();
    }
}
