// Stand-in for the Branch SDK's share-target holder (io.branch.referral.SharingHelper, shortened ag).
package io.branch.referral;

public class ag {
    public enum a_2 {
        FACEBOOK, EMAIL, MESSAGE, TWITTER
    }
}
