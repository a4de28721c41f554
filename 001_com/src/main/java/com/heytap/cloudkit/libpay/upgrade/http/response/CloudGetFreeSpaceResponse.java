/*
 * Holds a free-space result as plain fields: a code, desc, an int quota, and start and end times
 * kept as strings, with a no-argument constructor, getters and setters.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

@Keep
public class CloudGetFreeSpaceResponse {

    private int code;
    private String desc;
    private String endTime;
    private int quota;
    private String startTime;

    public CloudGetFreeSpaceResponse() {
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getQuota() {
        return quota;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
