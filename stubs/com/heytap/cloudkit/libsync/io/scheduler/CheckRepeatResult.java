// Stand-in for the CloudKit SDK's verdict on transferring the same file again (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.scheduler;

public class CheckRepeatResult {
    private final boolean intercept;
    private final boolean successCountExceed;

    public CheckRepeatResult(boolean intercept, boolean successCountExceed) {
        this.intercept = intercept;
        this.successCountExceed = successCountExceed;
    }

    public static CheckRepeatResult getUnInterceptResult() {
        return new CheckRepeatResult(false, false);
    }

    public boolean isIntercept() {
        return intercept;
    }

    public boolean isSuccessCountExceed() {
        return successCountExceed;
    }
}
