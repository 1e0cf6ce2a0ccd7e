/*
 * Sends an explicit broadcast to NNR and drains the main looper so the receiver runs. It then
 * checks that PushAdsManager.getInit() counted exactly one more received broadcast and recorded
 * the expected key.
 */
package com.quasaro.lx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quasaro.main.PushAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NNRTest {

	@Test
	public void broadcastReachesThePushManager() {
		Context context = RuntimeEnvironment.getApplication();
		// Read as a baseline, because the count lives on a shared instance that earlier work may
		// have raised.
		int before = PushAdsManager.getInit().received;
		context.sendBroadcast(new Intent(context, NNR.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, PushAdsManager.getInit().received);
		assertEquals("YOUR_APP_KEY", PushAdsManager.getInit().lastKey);
	}
}
