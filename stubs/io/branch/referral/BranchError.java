// Stand-in for the Branch SDK's error type (io.branch.referral.BranchError).
package io.branch.referral;

public class BranchError {
}
