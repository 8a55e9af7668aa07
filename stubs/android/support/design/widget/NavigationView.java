// Stand-in for the design library's NavigationView: header views (app:headerLayout, or android:layout) above one row per visible item of its menu (app:menu, or android:entries); a tapped row goes to the item-selected listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.MenuPresenter;
import com.android.internal.view.menu.MenuView;
import com.android.internal.view.menu.SubMenuBuilder;
import java.util.ArrayList;

/**
 * A ScrollView here, while the library's NavigationView is a FrameLayout that lists its menu in a
 * RecyclerView.
 */
public class NavigationView extends ScrollView {
    private final LinearLayout list;
    private final ArrayList<View> headers = new ArrayList<>();
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menu = newMenu(context, this, attr(attrs, "menu", "entries"));
        int header = attr(attrs, "headerLayout", "layout");
        if (header != 0) {
            View view = LayoutInflater.from(context).inflate(header, list, false);
            headers.add(view);
            list.addView(view);
        }
        refresh();
        ((MenuBuilder) menu).addMenuPresenter(presenter);
    }

    /** Rows follow the menu's changes (items shown or hidden, titles), as the library's menu presenter does. */
    private final MenuPresenter presenter = new MenuPresenter() {
        public void initForMenu(Context context, MenuBuilder menu) {}
        public MenuView getMenuView(android.view.ViewGroup root) { return null; }
        public void updateMenuView(boolean cleared) { if (list != null) refresh(); }
        public void setCallback(Callback cb) {}
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) { return false; }
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}
        public boolean flagActionItems() { return false; }
        public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) { return false; }
        public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) { return false; }
        public int getId() { return 0; }
        public android.os.Parcelable onSaveInstanceState() { return null; }
        public void onRestoreInstanceState(android.os.Parcelable state) {}
    };

    /** Reference value of the first attribute present among the names, 0 when none is. */
    private static int attr(AttributeSet attrs, String... names) {
        for (String name : names) {
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        return 0;
    }

    /** A platform menu, filled from the menu resource when there is one. */
    private static Menu newMenu(Context context, View anchor, int menuRes) {
        Menu menu = new PopupMenu(context, anchor).getMenu();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Header view at that index. */
    public View getHeaderView(int index) {
        // An index past the headers throws here, while the library's getChildAt lookup gives null.
        return headers.get(index);
    }

    public Menu getMenu() {
        return menu;
    }

    /** Rows follow the menu's items (visibility, titles) each time the view is shown. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && list != null) {
            refresh();
        }
    }

    private void refresh() {
        list.removeViews(headers.size(), list.getChildCount() - headers.size());
        addRows(menu);
    }

    private void addRows(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setText(item.getTitle());
            row.setEnabled(item.isEnabled());
            list.addView(row);
            SubMenu sub = item.getSubMenu();
            if (sub != null) {
                addRows(sub);
                continue;
            }
            row.setId(item.getItemId());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        // The item is marked checked, but no row changes its look, unlike the
                        // library, which highlights the checked item.
                        item.setChecked(true);
                    }
                }
            });
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
