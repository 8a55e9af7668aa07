// Stand-in for the design library's AppBarLayout: a vertical LinearLayout; nothing scrolls it here, so its offset stays 0 and listeners hear that offset after each layout that changed it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import java.util.ArrayList;

public class AppBarLayout extends android.widget.LinearLayout {
    private final ArrayList<OnOffsetChangedListener> listeners = new ArrayList<>();
    /**
     * Stays 0 because nothing scrolls this stub, while the library's offset goes negative as the
     * bar scrolls up.
     */
    private int offset = 0;
    private Integer told;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
        told = null;
        requestLayout();
    }

    /** How far the bar can scroll up: its children's heights above their minimum heights. */
    public int getTotalScrollRange() {
        // Every child's height above its minimum is summed here; the library counts only leading
        // children with scroll flags.
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            range += Math.max(0, getChildAt(i).getHeight() - getChildAt(i).getMinimumHeight());
        }
        return range;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (told == null || told != offset) {
            told = offset;
            for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
