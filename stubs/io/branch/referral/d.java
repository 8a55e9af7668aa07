// Stand-in for the Branch SDK entry (io.branch.referral.Branch, shortened d): the app-wide instance, the session that reads
// back the params of an opened link built on the app's link host, and the share-sheet listener types.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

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

    // The host of the links that io.branch.a.b builds for this app.
    public static String linkHost(Context context) {
        return context.getPackageName() + ".app.link";
    }

    // Starts the session for the activity opened with data: its referring params are those of the link, when it is one of
    // the app's links (each query parameter, +clicked_branch_link true), else just +clicked_branch_link false.
    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        boolean clicked = data != null && linkHost(activity).equals(data.getHost());
        try {
            params.put("+clicked_branch_link", clicked);
            if (clicked) {
                for (String key : data.getQueryParameterNames()) {
                    params.put(key, data.getQueryParameter(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Calls back before initSession returns, with no network lookup, unlike Branch, whose
        // session resolves the link through its servers and answers asynchronously.
        listener.onInitFinished(params, null);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, f error);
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
