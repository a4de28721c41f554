// Stand-in for the CloudKit SDK's value telling whether a download URL serves byte ranges (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.service;

public enum CloudUrlRangeType {
    NOT(0);

    private final int type;

    CloudUrlRangeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
