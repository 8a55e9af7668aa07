// Stand-in for the support library's Fragment, over android.app.Fragment.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    /** Attach: the host context is known. */
    public void a(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d(savedInstanceState);
    }

    /** Create. */
    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        h();
    }

    /** The view made in onCreateView goes away. */
    public void h() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    /** Save instance state. */
    public void e(Bundle outState) {
    }

    /** Set arguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    public Resources n() {
        return getResources();
    }

    /** Is added to its activity. */
    public boolean s() {
        return isAdded();
    }

    /** Menu visibility. */
    public void f(boolean visible) {
        setMenuVisibility(visible);
    }
}
