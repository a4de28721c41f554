// Stand-in for the CloudKit SDK's report of the sys version a recovery reached (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudReportSysVersionRequest {
    private String zone;
    private long sysVersion;
    private long totalCount;
    private String transparent;
    private String reportInfo;
    private boolean fullRecovery;
    private String reportDbId;
    private String reportDbFileId;

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setFullRecovery(boolean fullRecovery) {
        this.fullRecovery = fullRecovery;
    }

    public void setReportDbId(String reportDbId) {
        this.reportDbId = reportDbId;
    }

    public void setReportDbFileId(String reportDbFileId) {
        this.reportDbFileId = reportDbFileId;
    }
}
