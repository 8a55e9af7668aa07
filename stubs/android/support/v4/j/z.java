// Stand-in for the support library's view-animation listener (ViewPropertyAnimatorListener, shortened z).
package android.support.v4.j;

import android.view.View;

public interface z {
    /** Start. */
    void a(View view);

    /** End. */
    void b(View view);

    /** Cancel. */
    void c(View view);
}
