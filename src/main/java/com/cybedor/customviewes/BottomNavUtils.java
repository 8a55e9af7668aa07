/*
 * Static helpers that act on the child tabs and the selection of a CustomBottomNavigationView.
 */
package com.cybedor.customviewes;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Helpers for the bottom navigation: equal-width labelled tabs, and selecting a tab by index.
 */
public class BottomNavUtils {

    /** Gives every tab the same share of the bar's width. */
    public static void setupNavigationView(CustomBottomNavigationView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View tab = view.getChildAt(i);
            // Width 0 with weight 1 lets the horizontal layout split the width evenly. This
            // replaces each tab's previous layout params, including any margins.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * An index out of range leaves every tab unselected.
     */
    public static void selectTab(CustomBottomNavigationView view, int index) {
        view.setSelectedItem(index);
    }
}
