// Stand-in for the support library's view-animation listener (ViewPropertyAnimatorListener).
package android.support.v4.view;

import android.view.View;

public interface ViewPropertyAnimatorListener {
    /** Start. */
    void onAnimationStart(View view);

    /** End. */
    void onAnimationEnd(View view);

    /** Cancel. */
    void onAnimationCancel(View view);
}
