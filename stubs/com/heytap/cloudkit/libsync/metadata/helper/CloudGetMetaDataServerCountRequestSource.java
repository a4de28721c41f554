// Stand-in for the CloudKit SDK's value telling why the server record count was asked (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudGetMetaDataServerCountRequestSource {
    HAS_DATA("has_data");

    private final String type;

    CloudGetMetaDataServerCountRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
