/*
 * Holds three public strings with getters and a log-friendly toString.
 */
package com.heytap.cloudkit.libsync.service;

import androidx.annotation.Keep;

@Keep
public class ReportDbInfo {
    public String module;
    public String reportDbFileId;
    public String reportId;

    public String getModule() {
        return this.module;
    }

    public String getReportDbFileId() {
        return this.reportDbFileId;
    }

    public String getReportId() {
        return this.reportId;
    }

    /**
     * Used only for logging. Null fields are printed as "null".
     */
    public String toString() {
        return new StringBuilder("ReportDbInfo{reportId='").append(this.reportId)
                .append("', reportDbFileId='").append(this.reportDbFileId).append("', module='").append(this.module).append("'}").toString();
    }
}
