// Stand-in for the CloudKit SDK's value telling where a metadata backup was started from (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudBackupRequestSource {
    MANUAL("manual");

    private final String type;

    CloudBackupRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
