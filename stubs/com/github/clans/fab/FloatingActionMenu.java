// Stand-in for com.github.clans.fab.FloatingActionMenu, over a vertical LinearLayout: its buttons from the layout
// plus a menu button at the end; the menu button (or a tap on the menu) opens it and shows the buttons, closing
// hides them again. Buttons the app set GONE stay gone.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {
    private final ImageButton menuButton;
    private boolean opened;
    private boolean iconAnimated;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v -> toggle());
        // A tap on the menu itself opens it; on an open menu it closes it when closed-on-touch-outside is set.
        setOnClickListener(v -> {
            if (!opened) {
                toggle();
            } else if (closedOnTouchOutside) {
                close(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(menuButton);
        showButtons(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        menuButton.setEnabled(enabled);
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public void setIconAnimated(boolean animated) {
        iconAnimated = animated;
    }

    public void close(boolean animate) {
        if (opened) {
            opened = false;
            showButtons(animate);
        }
    }

    private void toggle() {
        if (!isEnabled()) {
            return;
        }
        opened = !opened;
        showButtons(true);
    }

    /**
     * Buttons only switch between VISIBLE and INVISIBLE here, with no animation even when animate
     * is true; the library's menu animates them in and out.
     */
    private void showButtons(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton && child.getVisibility() != GONE) {
                child.setVisibility(opened ? VISIBLE : INVISIBLE);
            }
        }
        float rotation = opened && iconAnimated ? 135f : 0f;
        if (animate && iconAnimated) {
            menuButton.animate().rotation(rotation);
        } else {
            menuButton.setRotation(rotation);
        }
    }
}
