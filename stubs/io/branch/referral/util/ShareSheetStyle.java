// Stand-in for the Branch SDK's share-sheet style (io.branch.referral.util.ShareSheetStyle), for the platform share chooser.
package io.branch.referral.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.branch.referral.SharingHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareSheetStyle {
    public final String messageTitle;
    public final String messageBody;
    public String chooserTitle;
    public final List<SharingHelper.SHARE_WITH> preferredTargets = new ArrayList<>();

    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    // The platform chooser brings its own copy and "more" entries and its own width, so these only chain.
    public ShareSheetStyle setCopyUrlStyle(Drawable icon, String label, String toastMessage) {
        return this;
    }

    public ShareSheetStyle setMoreOptionStyle(Drawable icon, String label) {
        return this;
    }

    public ShareSheetStyle addPreferredSharingOption(SharingHelper.SHARE_WITH preferredTarget) {
        preferredTargets.add(preferredTarget);
        return this;
    }

    public ShareSheetStyle setAsFullWidthStyle(boolean setFullWidth) {
        return this;
    }

    public ShareSheetStyle setSharingTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }
}
