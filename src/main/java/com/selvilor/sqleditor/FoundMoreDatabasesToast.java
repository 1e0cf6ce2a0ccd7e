package com.selvilor.sqleditor;

import android.widget.Toast;

final class FoundMoreDatabasesToast implements Runnable {
    final DatabaseList databaseList;

    FoundMoreDatabasesToast(DatabaseList databaseList) {
        this.databaseList = databaseList;
    }

    @Override
    public final void run() {
        // Short toast, using the static activity as the context.
        Toast.makeText(DatabaseList.activity, "找到更多数据库.", Toast.LENGTH_SHORT).show();
    }
}
