// Stand-in for the Branch SDK's share-sheet style (io.branch.referral.util.ShareSheetStyle, shortened b.g), for the platform share chooser.
package io.branch.referral.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.branch.referral.ag;

import java.util.ArrayList;
import java.util.List;

public class g {
    public final String messageTitle;
    public final String messageBody;
    public String chooserTitle;
    public final List<ag.a_2> preferredTargets = new ArrayList<>();

    public g(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    // The platform chooser brings its own copy and "more" entries and its own width, so these only chain.
    public g a(Drawable icon, String label, String toastMessage) {
        return this;
    }

    public g a(Drawable icon, String label) {
        return this;
    }

    public g a(ag.a_2 preferredTarget) {
        preferredTargets.add(preferredTarget);
        return this;
    }

    public g a(boolean setFullWidth) {
        return this;
    }

    public g a(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }
}
