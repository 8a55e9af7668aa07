// Stand-in for the design library's TextInputLayout: a vertical LinearLayout around its field, with the error text shown below it.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView error;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Error text below the field; empty or null hides it. */
    public void setError(CharSequence text) {
        if (error == null) {
            error = new TextView(getContext());
            // Plain red text; the library also tints the field's underline for an error.
            error.setTextColor(Color.RED);
            addView(error);
        }
        error.setText(text);
        error.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
