// Stand-in for the Branch SDK's error type (io.branch.referral.BranchError, shortened f).
package io.branch.referral;

/**
 * Empty, unlike BranchError, which carries a message and code.
 */
public class f {
}
