// Stand-in for the support library's RecyclerView: a ViewGroup that asks its adapter for a holder per item, binds it, and lays the item views out per its layout manager (list or grid); rebinds on the adapter's notify calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

/**
 * There is no scrolling and no view recycling: every item keeps its own view and is laid out in
 * full, so items past the view's bounds are not reachable, unlike the support RecyclerView.
 */
public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private boolean syncing, again;
    private int crossMode, measuredExtent;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            sync();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            // A change reported while a sync is binding reruns the sync instead of throwing
            // IllegalStateException, as the support RecyclerView does when notified during layout.
            if (syncing) {
                again = true;
                return;
            }
            for (int i = start; i < start + count && i < holders.size(); i++) {
                bind(holders.get(i), i);
            }
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        sync();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        // A layout manager already attached to another RecyclerView is simply taken over here,
        // whereas the support class throws IllegalArgumentException.
        this.layout = layout;
        if (layout != null) {
            layout.rv = this;
        }
        requestLayout();
    }

    /** Every item view is laid out, so a fixed size changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Changes show at once, without animation. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Makes the item views match the adapter: one holder per item, reused while its view type holds, each bound to its position. */
    private void sync() {
        if (syncing) {
            again = true;
            return;
        }
        syncing = true;
        try {
            do {
                again = false;
                int count = adapter == null ? 0 : adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    int type = adapter.getItemViewType(i);
                    ViewHolder h = i < holders.size() ? holders.get(i) : null;
                    if (h == null || h.type != type) {
                        ViewHolder made = adapter.onCreateViewHolder(this, type);
                        made.type = type;
                        if (h != null) {
                            removeViewAt(i);
                            holders.set(i, made);
                        } else {
                            holders.add(made);
                        }
                        addView(made.itemView, i);
                        h = made;
                    }
                    bind(h, i);
                }
                while (holders.size() > count) {
                    removeView(holders.remove(holders.size() - 1).itemView);
                }
            } while (again);
        } finally {
            syncing = false;
        }
        requestLayout();
        invalidate();
    }

    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            return;
        }
        boolean vertical = layout.orientation == 1;
        int crossSpec = vertical ? widthSpec : heightSpec;
        crossMode = MeasureSpec.getMode(crossSpec);
        int[] extent = fill(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec), false);
        measuredExtent = extent[0];
        int main = resolveSize(extent[0], vertical ? heightSpec : widthSpec);
        int cross = crossMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(crossSpec) : resolveSize(extent[1], crossSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout != null) {
            layout.onLayoutChildren(recycler, state);
        }
    }

    /** The layout pass of the layout managers: places the items; measures again when the span count changed the content size. */
    void layoutItems() {
        int extent = fill(getWidth(), getHeight(), true)[0];
        if (extent != measuredExtent) {
            measuredExtent = extent;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** Measures (and with place, positions) the item views in lines of spanCount cells; answers {main-axis extent, cross-axis extent}. */
    private int[] fill(int width, int height, boolean place) {
        boolean vertical = layout.orientation == 1;
        int spans = Math.max(1, layout.spanCount);
        int pl = getPaddingLeft(), pt = getPaddingTop(), pr = getPaddingRight(), pb = getPaddingBottom();
        int cell = Math.max(0, (vertical ? width - pl - pr : height - pt - pb) / spans);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, crossMode);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0, line = 0, maxCross = 0, k = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int h = lp.leftMargin + lp.rightMargin, v = lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, h, lp.width), getChildMeasureSpec(free, v, lp.height));
            } else {
                child.measure(getChildMeasureSpec(free, h, lp.width), getChildMeasureSpec(cellSpec, v, lp.height));
            }
            int col = k++ % spans;
            if (col == 0) {
                main += line;
                line = 0;
            }
            int cw = child.getMeasuredWidth() + h, ch = child.getMeasuredHeight() + v;
            line = Math.max(line, vertical ? ch : cw);
            maxCross = Math.max(maxCross, vertical ? cw : ch);
            if (place) {
                int left = pl + lp.leftMargin + (vertical ? col * cell : main);
                int top = pt + lp.topMargin + (vertical ? main : col * cell);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        main += line;
        return vertical ? new int[]{main + pt + pb, maxCross * spans + pl + pr}
                : new int[]{main + pl + pr, maxCross * spans + pt + pb};
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Adapter: makes and binds the holders of the items. */
    public static abstract class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        /**
         * Only this and notifyItemChanged exist here, so onItemRangeInserted and
         * onItemRangeRemoved are never called. The support Adapter also has insert, remove, move
         * and range notifies.
         */
        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeChanged(position, 1);
            }
        }
    }

    /** Told of the adapter's changes. */
    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /** Holds an item view and the position it is bound to. */
    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1, type;

        public ViewHolder(View itemView) {
            // No null check here; the support ViewHolder throws IllegalArgumentException for a
            // null itemView.
            this.itemView = itemView;
        }

        /** The adapter position this holder is bound to. */
        public int getAdapterPosition() {
            // Gives the last bound position, -1 before the first bind, even while a data-set
            // change is pending; the support library answers NO_POSITION in that case.
            return position;
        }
    }

    /** Lays the items out: orientation and span count, read by the recycler view's layout pass. */
    public static abstract class LayoutManager {
        RecyclerView rv;
        int orientation = 1, spanCount = 1;

        /** Layout pass: places the items. */
        public void onLayoutChildren(Recycler recycler, State state) {
            if (rv != null) {
                rv.layoutItems();
            }
        }

        /** Width of the recycler view. */
        public int getWidth() {
            return rv == null ? 0 : rv.getWidth();
        }

        /** Height of the recycler view. */
        public int getHeight() {
            return rv == null ? 0 : rv.getHeight();
        }

        /** Padding left, top, right, bottom. */
        public int getPaddingLeft() {
            return rv == null ? 0 : rv.getPaddingLeft();
        }

        public int getPaddingTop() {
            return rv == null ? 0 : rv.getPaddingTop();
        }

        public int getPaddingRight() {
            return rv == null ? 0 : rv.getPaddingRight();
        }

        public int getPaddingBottom() {
            return rv == null ? 0 : rv.getPaddingBottom();
        }

        void requestLayout() {
            if (rv != null) {
                rv.requestLayout();
            }
        }
    }

    /** Item animator base. */
    public static abstract class ItemAnimator {
    }

    /** Recycler handed to the layout pass. */
    public static class Recycler {
    }

    /** State handed to the layout pass. */
    public static class State {
    }
}
