// Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout that shows its title at the bottom start, in the expanded text appearance (it never collapses here).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CollapsingToolbarLayout extends FrameLayout {
    private TextView title;
    private int expandedAppearance;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the expanded title shows here. */
    public void setCollapsedTitleTextAppearance(int resId) {
    }

    public void setExpandedTitleTextAppearance(int resId) {
        expandedAppearance = resId;
        if (title != null) {
            title.setTextAppearance(resId);
        }
    }

    public void setTitle(CharSequence text) {
        if (title == null) {
            // The library draws the title itself; this stub adds a TextView child, which child
            // counts include after the first setTitle.
            title = new TextView(getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            title.setPadding(pad, pad, pad, pad);
            if (expandedAppearance != 0) {
                title.setTextAppearance(expandedAppearance);
            }
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }
        title.setText(text);
    }
}
