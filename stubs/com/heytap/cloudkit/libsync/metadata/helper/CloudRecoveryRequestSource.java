// Stand-in for the CloudKit SDK's value telling where a metadata recovery was started from (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudRecoveryRequestSource {
    MANUAL("manual");

    private final String type;

    CloudRecoveryRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
