// Stand-in for the Branch SDK's error type (io.branch.referral.BranchError, shortened f).
package io.branch.referral;

public class f {
    private final String message;

    public f(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
