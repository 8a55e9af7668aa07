/*
 * Clips the normal ImageView drawing to a circle centred in the content area. The circle is
 * rebuilt on every draw, so changes to size and padding are picked up.
 */
package com.cybedor.customviewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle that fits inside the padding.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused across draws instead of being allocated each time; reset clears the previous circle.
     */
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        circle.reset();
        // Example: 100 by 60 with no padding gives centre (50, 30) and radius 30, so the wider
        // side is cropped.
        circle.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // Restoring drops the clip, so drawing that happens after onDraw is not cut to the circle.
        canvas.restoreToCount(saved);
    }
}
