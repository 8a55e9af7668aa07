// Stand-in for the support library's view-animation listener (ViewPropertyAnimatorListener).
package android.support.v4.view;

import android.view.View;

public interface ViewPropertyAnimatorListener {
    /** Start. */
    void a(View view);

    /** End. */
    void b(View view);

    /** Cancel. */
    void c(View view);
}
