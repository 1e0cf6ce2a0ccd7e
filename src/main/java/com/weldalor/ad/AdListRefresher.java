/*
 * Runnable posted by AdListAdapter that flags installed ads, then tells attached views to redraw.
 */
package com.weldalor.ad;

class AdListRefresher
    implements Runnable
{

    final AdListAdapter adapter;

    AdListRefresher(AdListAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void run()
    {
        adapter.markInstalledApps(adapter.ads);
        adapter.notifyDataSetChanged();
    }
}
