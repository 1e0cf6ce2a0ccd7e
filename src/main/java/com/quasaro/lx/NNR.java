/*
 * Forwards every received broadcast to the shared PushAdsManager instance, passing the context and
 * a fixed app key.
 */
package com.quasaro.lx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quasaro.main.PushAdsManager;

public class NNR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PushAdsManager pushAdsManager = PushAdsManager.getInit();
        pushAdsManager.receivePushMessage(context, "YOUR_APP_KEY");


    }
}
