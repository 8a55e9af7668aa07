// Stand-in for the support library's Fragment, over android.app.Fragment (whose setArguments, getResources, isAdded and setMenuVisibility it keeps).
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    /** Attach: the host context is known. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /** Create. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The view made in onCreateView goes away. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** Save instance state. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
