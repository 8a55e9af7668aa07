// Stand-in for the support library's ContextCompat, over the platform Context calls.
package android.support.v4.content;

import android.content.Context;
import java.io.File;

public class ContextCompat {

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }

    /**
     * No fallback for releases before API 23 here, unlike the support library.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** Colour of a colour resource, in the context's theme. */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
