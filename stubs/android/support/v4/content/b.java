// Stand-in for the support library's context helper (shortened b) as the bottom sheet copy calls it.
package android.support.v4.content;

import android.content.Context;

public class b {

    /** Colour of a colour resource, in the context's theme. */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
