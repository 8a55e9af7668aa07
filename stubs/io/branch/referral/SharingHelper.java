// Stand-in for the Branch SDK's share-target holder (io.branch.referral.SharingHelper).
package io.branch.referral;

public class SharingHelper {
    public enum SHARE_WITH {
        FACEBOOK, EMAIL, MESSAGE, TWITTER
    }
}
