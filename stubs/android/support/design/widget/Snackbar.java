// Stand-in for the design library's Snackbar: a bar with the text (and an action button) shown at the bottom of the activity's content view, taken down after its duration; a new one replaces the shown one.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private static Snackbar shown;
    private final ViewGroup parent;
    private final LinearLayout bar;
    private final int duration;
    private Button action;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Make: the bar goes into the content view that holds the view (or the outermost frame above it). */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Only FrameLayouts count here; the library also stops at the first CoordinatorLayout
            // above the view.
            if (v instanceof FrameLayout) {
                parent = (ViewGroup) v;
                if (v.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /** The bar's view. */
    public View getView() {
        return bar;
    }

    /** Action text colour. */
    public Snackbar setActionTextColor(int color) {
        if (action == null) {
            setAction("", null);
            action.setVisibility(View.GONE);
        }
        action.setTextColor(color);
        return this;
    }

    /** Action: its text and what a tap does (the bar then goes). */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (action == null) {
            action = new Button(parent.getContext(), null, android.R.attr.borderlessButtonStyle);
            bar.addView(action);
        }
        action.setText(text);
        action.setVisibility(text == null || text.length() == 0 || listener == null ? View.GONE : View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    /** Show, replacing a shown snackbar; LENGTH_SHORT is 1.5 s, LENGTH_LONG 2.75 s, other values are ms. */
    public void show() {
        if (shown != null) {
            shown.dismiss();
        }
        shown = this;
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A negative duration other than -1 posts with no delay, so the bar goes at once, where
        // the library keeps LENGTH_INDEFINITE (-2) shown until dismissed.
        bar.postDelayed(dismiss, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
    }

    /**
     * Private here, while the library's dismiss() is public.
     */
    private void dismiss() {
        bar.removeCallbacks(dismiss);
        parent.removeView(bar);
        if (shown == this) {
            shown = null;
        }
    }
}
