// Stand-in for the support library's LinearLayoutManager: items in one column (vertical) or one row (horizontal).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Reversed order is not laid out differently. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** Orientation. */
    public int getOrientation() {
        return orientation;
    }
}
