/*
 * Builds its children in code: an indeterminate spinner followed by a message TextView, laid out
 * in a centred horizontal row. setProgressMsg updates the text and its visibility together, while
 * setVisibilty shows or hides the whole bar.
 */
package com.cybedor.customviewes;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress bar with a message next to it; the message hides while it is empty.
 */
public class ProgresswithTextBar extends LinearLayout {
    private TextView messageView;

    public ProgresswithTextBar(Context context) {
        this(context, null);
    }

    public ProgresswithTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        // The padding is in raw pixels, not scaled for screen density.
        messageView.setPadding(16, 0, 16, 0);
        messageView.setVisibility(View.GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgressMsg(String message) {
        messageView.setText(message);
        // Null or empty hides the text so the spinner sits alone; for example, an empty message
        // hides it while "Loading" shows it.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setVisibilty(int visibility) {
        // Acts on the whole bar, spinner and message together.
        setVisibility(visibility);
    }
}
