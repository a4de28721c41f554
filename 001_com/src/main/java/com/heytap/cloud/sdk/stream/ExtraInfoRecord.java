/*
 * Gson-mapped pair of a uuId and a mimeType for a record item. It is serialized under JSON keys
 * that match the field names, so both fields survive a JSON round trip.
 */
package com.heytap.cloud.sdk.stream;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoRecord {
    @SerializedName("uuId")
    private String uuId;

    @SerializedName("mimeType")
    private String mimeType;

    public ExtraInfoRecord(String uuId, String mimeType) {
        this.uuId = uuId;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUuId() {
        return uuId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
