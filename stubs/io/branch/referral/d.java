// Stand-in for the Branch SDK entry (io.branch.referral.Branch, shortened d): the app-wide instance and the share-sheet listener types.
package io.branch.referral;

import android.content.Context;

public class d {
    private static d instance;

    public static void a(long retryIntervalMillis) {
    }

    public static d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    // Share-sheet events: launched, channel picked, link shared, dismissed.
    public interface c {
        void a();

        void a(String channel);

        void a(String sharedLink, String channel, f error);

        void b();
    }

    // Per-channel title (a) and message (b); null keeps the share-sheet style's own.
    public interface k {
        String a(String channel);

        String b(String channel);
    }
}
