/*
 * Copies the static loadProgressText into the picker's status view; because it sets a view's text,
 * it must run on the UI thread.
 */
package com.selvilor.sqleditor;

final class StatusTextRunnable implements Runnable {
    final AppListFragment appPicker;
    
    StatusTextRunnable(AppListFragment appPicker) {
        this.appPicker = appPicker;
    }
    
    @Override
    public final void run()
    {
        appPicker.loadStatusView.setText(AppListFragment.loadProgressText);
    }
}
