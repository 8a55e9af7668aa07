// Stand-in for the support library's FragmentManager, wrapping android.app.FragmentManager.
package android.support.v4.app;

import android.app.Fragment;
import android.content.Context;

public class FragmentManager {
    final Context context;
    final android.app.FragmentManager manager;

    FragmentManager(Context context, android.app.FragmentManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** Begin a transaction. */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(context, manager.beginTransaction());
    }

    /** Pop the back stack. */
    public void popBackStack() {
        manager.popBackStack();
    }

    /** Back-stack entry count. */
    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    /** Pop the back stack up to the named entry now (flags as the platform's). */
    public boolean popBackStackImmediate(String name, int flags) {
        return manager.popBackStackImmediate(name, flags);
    }

    /** Find a fragment by its view id. */
    public Fragment findFragmentById(int id) {
        // Returns the platform android.app.Fragment, whereas the support library's
        // findFragmentById returns android.support.v4.app.Fragment.
        return manager.findFragmentById(id);
    }
}
