// Stand-in for the support library's Fragment, over android.app.Fragment (whose lifecycle, setArguments, getResources, isAdded and setMenuVisibility it keeps).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
