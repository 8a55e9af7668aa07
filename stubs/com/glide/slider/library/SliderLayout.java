// Stand-in for com.glide.slider.library.SliderLayout, over android.widget.FrameLayout: holds its slides in a pager,
// shows a dot indicator, and moves to the next slide every duration ms while it has more than one (stopAutoCycle() stops it).
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.glide.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Default
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final ViewPagerEx pager;
    private final TextView indicator;
    private final List<com.glide.slider.library.SliderTypes.BaseSliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
            handler.postDelayed(this, duration);
        }
    };
    private com.glide.slider.library.Animations.DescriptionAnimation descriptionAnimation;
    private long duration = 4000;
    private boolean cycling;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator();
                if (descriptionAnimation != null) {
                    descriptionAnimation.onPageShown(pager.getChildAt(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void addSlider(com.glide.slider.library.SliderTypes.BaseSliderView slide) {
        slides.add(slide);
        pager.addPage(slide.getView());
        showIndicator();
        startCycle();
    }

    /** Remove every slide. */
    public void removeAllSliders() {
        stopAutoCycle();
        if (!slides.isEmpty()) pager.setCurrentItem(0);
        slides.clear();
        pager.removeAllViews();
        showIndicator();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycle);
    }

    // Only the plain slide change exists here.
    public void setPresetTransformer(Transformer transformer) {
    }

    /**
     * Ignores the argument and always centres the dots at the bottom, whereas the library places
     * its indicator where the chosen preset says.
     */
    public void setPresetIndicator(PresetIndicators position) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicator.requestLayout();
    }

    public void setCustomAnimation(com.glide.slider.library.Animations.DescriptionAnimation animation) {
        descriptionAnimation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (cycling) {
            stopAutoCycle();
            startCycle();
        }
    }

    private void startCycle() {
        if (!cycling && slides.size() > 1) {
            cycling = true;
            handler.postDelayed(cycle, duration);
        }
    }

    private void showIndicator() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < slides.size(); i++) {
            dots.append(i == pager.getCurrentItem() ? '\u25CF' : '\u25CB');
        }
        indicator.setText(dots);
    }
}
