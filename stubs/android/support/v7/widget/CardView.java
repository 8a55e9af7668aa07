// Stand-in for the support library's CardView, over android.widget.FrameLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CardView extends android.widget.FrameLayout {
    /**
     * Card attributes such as corner radius and elevation are not applied here, unlike the support
     * CardView.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
