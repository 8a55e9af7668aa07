package com.kennyc.bottomsheet.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class a_2 extends BaseAdapter {
    /**
     * The layout res id for list or grid items
     */
    private int d;

    /**
     * The color of the text
     */
    private int c_3;

    /**
     * List of {@link a_3}
     */
    List<a_3> a;

    /**
     * Inflater for layouts
     */
    private LayoutInflater b_3;

    /**
     * Constructor
     *
     * @param context {@link Context}
     * @param items   List of {@link a_3}
     * @param isGrid  Boolean whether to set layouts as grid or list items
     */
    public a_2(Context context, List<a_3> items, boolean isGrid) {
        this.a = items;
        b_3 = LayoutInflater.from(context);
        // The color is resolved once here and applied only to newly inflated rows.
        c_3 = android.support.v4.content.ContextCompat.getColor(context, com.kennyc.bottomsheet.c.b.black_85);
        // The layout is fixed per adapter: grid items when isGrid, list items otherwise.
        d = isGrid ? com.kennyc.bottomsheet.c.f.bottom_sheet_grid_item : com.kennyc.bottomsheet.c.f.bottom_sheet_list_item;
    }

    /**
     * @param position position
     * @return {@link a_3}
     */
    public a_3 a(int position) {
        return a.get(position);
    }

    @Override
    public int getCount() {
        return a.size();
    }

    @Override
    public Object getItem(int position) {
        return a(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        a_3 item = a(position);
        c holder;

        if (convertView == null) {
            convertView = b_3.inflate(d, parent, false);
            holder = new c(convertView);
            // Set only on inflation; a recycled row already carries this color.
            holder.a.setTextColor(c_3);
        } else {
            holder = (c) convertView.getTag();
        }

        // Only the drawable d and text a are shown; b and c are not read by this adapter.
        holder.b.setImageDrawable(item.d);
        holder.a.setText(item.a);

        return convertView;
    }

    /**
     * Holds the data shown for one entry
     */
    public static class a_3 {
        public String a;
        public String b;
        public String c;
        public Drawable d;
    }
}
