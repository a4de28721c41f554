// Stand-in for the CloudKit SDK's kind of offline operation reported to the server (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.offline;

public enum ReportOperation {
    OFFLINE("offline");

    private final String operator;

    ReportOperation(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
