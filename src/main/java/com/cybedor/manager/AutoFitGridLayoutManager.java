/*
 * Grid layout manager that sets its column count from the available space. On the first layout
 * after the column width changes, it divides the width (vertical) or height (horizontal), minus
 * padding, by columnWidth and uses the result as the span count, never less than 1.
 */
package com.cybedor.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean autoFitPending = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (autoFitPending && columnWidth > 0) {
            final int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // For example, 1080 px with 16 px padding on each side and columnWidth 300 gives
            // (1080-32)/300 = 3 spans, while 250 px of space gives max(1, 0) = 1.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            autoFitPending = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            autoFitPending = true;
        }
    }
}
