// Stand-in for the design library's BottomNavigationView: its item-selected listener (the app's CustomBottomNavigationView draws the tabs).
package android.support.design.widget;

import android.view.MenuItem;

/**
 * Not a view here, unlike the library.
 */
public class BottomNavigationView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
