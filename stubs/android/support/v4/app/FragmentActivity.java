/*
 * Stand-in for the support library's FragmentActivity, as this project calls it: a framework
 * Activity whose d() gives the framework's fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

	public final FragmentManager d() {
		return getFragmentManager();
	}
}
