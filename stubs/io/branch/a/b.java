// Stand-in for the Branch SDK's shareable content (io.branch.indexing.BranchUniversalObject, shortened a.b): builds the
// link from its metadata and the link properties, and opens the platform share chooser with it.
package io.branch.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.branch.referral.ag;
import io.branch.referral.b.e;
import io.branch.referral.b.g;
import io.branch.referral.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b {
    public enum a_2 {
        PUBLIC
    }

    private String title;
    private String description;
    private String imageUrl;
    private a_2 indexMode;
    private final List<String> keywords = new ArrayList<>();

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b b(String description) {
        this.description = description;
        return this;
    }

    public b c(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public b a(a_2 indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public b d(String keyword) {
        keywords.add(keyword);
        return this;
    }

    // Lists the content for indexing; with no index service at hand it is logged.
    public void a(Context context) {
        Log.i("Branch", "listed " + indexMode + " content '" + title + "' keywords " + keywords);
    }

    public void a(Activity activity, e linkProperties, g style, d.c shareListener, d.k channelProperties) {
        // The link is built on the device as a long URL with query parameters; the Branch SDK asks
        // its servers for a short link instead.
        String link = buildLink(activity, linkProperties);
        // The channel properties are asked with an empty channel, because the app the user picks
        // is not known here; the Branch SDK asks with the chosen app's name.
        String channel = "";
        String subject = channelProperties.a(channel);
        String message = channelProperties.b(channel);
        if (subject == null) {
            subject = style.messageTitle;
        }
        if (message == null) {
            message = style.messageBody;
        }
        String text = message + "\n" + link;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        List<Intent> preferred = new ArrayList<>();
        for (ag.a_2 target : style.preferredTargets) {
            switch (target) {
                case FACEBOOK:
                    preferred.add(new Intent(send).setPackage("com.facebook.katana"));
                    break;
                case TWITTER:
                    preferred.add(new Intent(send).setPackage("com.twitter.android"));
                    break;
                case EMAIL:
                    preferred.add(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                            .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text));
                    break;
                case MESSAGE:
                    preferred.add(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
                    break;
            }
        }
        // The platform chooser takes the place of the Branch SDK's own share dialog, and the
        // preferred targets are put first through EXTRA_INITIAL_INTENTS.
        Intent chooser = Intent.createChooser(send, style.chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, preferred.toArray(new Intent[0]));
        activity.startActivity(chooser);
        shareListener.a();
    }

    // Link on the app's link domain, carrying the link properties and this object's metadata as query parameters.
    private String buildLink(Context context, e lp) {
        Uri.Builder uri = new Uri.Builder().scheme("https").authority(d.linkHost(context)).path("/");
        appendIfSet(uri, "~channel", lp.channel);
        appendIfSet(uri, "~feature", lp.feature);
        appendIfSet(uri, "~campaign", lp.campaign);
        for (String tag : lp.tags) {
            uri.appendQueryParameter("~tags", tag);
        }
        if (lp.matchDuration > 0) {
            uri.appendQueryParameter("~duration", String.valueOf(lp.matchDuration));
        }
        appendIfSet(uri, "$og_title", title);
        appendIfSet(uri, "$og_description", description);
        appendIfSet(uri, "$og_image_url", imageUrl);
        if (!keywords.isEmpty()) {
            uri.appendQueryParameter("$keywords", String.join(",", keywords));
        }
        for (Map.Entry<String, String> param : lp.controlParams.entrySet()) {
            appendIfSet(uri, param.getKey(), param.getValue());
        }
        return uri.build().toString();
    }

    private static void appendIfSet(Uri.Builder uri, String key, String value) {
        if (value != null) {
            uri.appendQueryParameter(key, value);
        }
    }
}
