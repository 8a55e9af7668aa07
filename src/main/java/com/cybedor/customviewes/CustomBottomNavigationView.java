/*
 * Builds a horizontal row of TextView tabs from a menu resource, once, in the constructor. It
 * keeps that Menu as the source of titles, icons and checked state. A tap goes to the
 * OnNavigationItemSelectedListener first, and only a true answer moves the selection through
 * setSelectedItem. setSelectedItem keeps the menu items and the tab views in step by index. No tab
 * is selected until setSelectedItem is called or a tap is accepted.
 */
package com.cybedor.customviewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A bottom bar with one tab per item of the menu resource given as android:entries. Each tab
 * view carries its item's id; tapping it hands the item to the listener, and the item becomes the
 * selected one when the listener accepts it.
 */
public class CustomBottomNavigationView extends LinearLayout {
    private Menu menu;
    private BottomNavigationView.OnNavigationItemSelectedListener listener;

    public CustomBottomNavigationView(Context context) {
        this(context, null);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A PopupMenu is created only to obtain an empty Menu instance to inflate into.
        menu = new PopupMenu(context, this).getMenu();
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        int menuRes = attributes.getResourceId(0, 0);
        attributes.recycle();
        // Without an entries resource the id is 0 and the bar stays empty; items added to the menu
        // later get no tab view.
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            addView(createTab(menu.getItem(i)));
        }
    }

    private View createTab(final MenuItem item) {
        TextView tab = new TextView(getContext());
        // The tab view's id equals the item's id, so findViewById with a menu id finds its tab.
        tab.setId(item.getItemId());
        tab.setText(item.getTitle());
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        tab.setPadding(8, 8, 8, 8);
        // An alpha of 0.6 marks an unselected tab, the same value setSelectedItem uses.
        tab.setAlpha(0.6f);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or when the listener returns false, the selection stays where
                // it was.
                if (listener != null && listener.onNavigationItemSelected(item)) {
                    setSelectedItem(indexOf(item));
                }
            }
        });
        return tab;
    }

    private int indexOf(MenuItem item) {
        for (int i = 0; i < menu.size(); i++) {
            // Compares by identity; -1 for an item not in the menu makes setSelectedItem leave
            // every tab unselected.
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public Menu getMenu() {
        return menu;
    }

    /** Marks the tab at index as selected and the others as not, without telling the listener. */
    public void setSelectedItem(int index) {
        // The loop stops at the shorter of the menu and tab counts, so items without a tab are
        // never touched.
        for (int i = 0; i < menu.size() && i < getChildCount(); i++) {
            boolean selected = i == index;
            menu.getItem(i).setCheckable(true).setChecked(selected);
            getChildAt(i).setSelected(selected);
            getChildAt(i).setAlpha(selected ? 1f : 0.6f);
        }
    }

    public void setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
