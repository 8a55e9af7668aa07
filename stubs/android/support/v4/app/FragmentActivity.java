// Stand-in for the support library's FragmentActivity, over android.app.Activity and its FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragments;

    /** The support fragment manager, wrapping the platform's. */
    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(this, getFragmentManager());
        }
        return fragments;
    }
}
