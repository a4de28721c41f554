// Stand-in for the CloudKit SDK's value telling why a metadata query was sent (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudCommRequestSource {
    HAS_DATA("has_data");

    private final String type;

    CloudCommRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
