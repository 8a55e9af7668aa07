// Stand-in for the image slider's pager (com.glide.slider.library.Tricks.ViewPagerEx), over
// android.widget.FrameLayout: one page shown at a time, page changes told to its listeners.
package com.glide.slider.library.Tricks;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerEx extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int current;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public void addPage(View page) {
        addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        page.setVisibility(getChildCount() - 1 == current ? VISIBLE : GONE);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * Listeners hear onPageSelected even when position is already the current item; a ViewPager
     * returns early for the current item and reports no selection.
     */
    public void setCurrentItem(int position) {
        for (OnPageChangeListener listener : listeners) listener.onPageScrollStateChanged(2); // settling
        getChildAt(current).setVisibility(GONE);
        current = position;
        getChildAt(current).setVisibility(VISIBLE);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrolled(position, 0f, 0);
            listener.onPageSelected(position);
            listener.onPageScrollStateChanged(0); // idle
        }
    }
}
