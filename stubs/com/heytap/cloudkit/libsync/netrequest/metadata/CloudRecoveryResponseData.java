// Stand-in for the CloudKit SDK's server answer with one page of metadata records (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudRecoveryResponseData {
    private List<CloudMetaDataRecord> records;
    private long totalCount;
    private boolean hasMore;
    private long remainderCount;
    private long sysVersion;
    private String transparent;

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public long getRemainderCount() {
        return remainderCount;
    }

    public void setRemainderCount(long remainderCount) {
        this.remainderCount = remainderCount;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getTransparent() {
        return transparent;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }
}
