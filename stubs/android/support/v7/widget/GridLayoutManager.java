// Stand-in for the support library's GridLayoutManager: items in rows of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }

    /** Set span count. */
    public void setSpanCount(int spanCount) {
        // Values below 1 are accepted here and later treated as 1 by the layout pass, whereas the
        // support GridLayoutManager throws IllegalArgumentException.
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount;
            requestLayout();
        }
    }
}
