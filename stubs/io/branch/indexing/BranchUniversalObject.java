// Stand-in for the Branch SDK's shareable content (io.branch.indexing.BranchUniversalObject): builds the
// link from its metadata and the link properties, and opens the platform share chooser with it.
package io.branch.indexing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BranchUniversalObject {
    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String title;
    private String description;
    private String imageUrl;
    private CONTENT_INDEX_MODE indexMode;
    private final List<String> keywords = new ArrayList<>();

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject addKeyWord(String keyword) {
        keywords.add(keyword);
        return this;
    }

    // Lists the content for indexing; with no index service at hand it is logged.
    public void listOnGoogleSearch(Context context) {
        Log.i("Branch", "listed " + indexMode + " content '" + title + "' keywords " + keywords);
    }

    public void showShareSheet(Activity activity, LinkProperties linkProperties, ShareSheetStyle style, Branch.BranchLinkShareListener shareListener, Branch.IChannelProperties channelProperties) {
        String link = buildLink(activity, linkProperties);
        String channel = "";
        String subject = channelProperties.getSharingTitleForChannel(channel);
        String message = channelProperties.getSharingMessageForChannel(channel);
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
        for (SharingHelper.SHARE_WITH target : style.preferredTargets) {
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
        Intent chooser = Intent.createChooser(send, style.chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, preferred.toArray(new Intent[0]));
        activity.startActivity(chooser);
        shareListener.onShareLinkDialogLaunched();
    }

    // Link on the app's link domain, carrying the link properties and this object's metadata as query parameters.
    private String buildLink(Context context, LinkProperties lp) {
        Uri.Builder uri = new Uri.Builder().scheme("https").authority(Branch.linkHost(context)).path("/");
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
