/*
 * Holds one server reply. Gson fills the error code, the message, the anchor time from the "last"
 * key, the new-item count and the fail ids from their JSON keys. The raw body can be attached
 * through setResponseContent. isSuccess reports true only when the error code is 0.
 */
package com.oplus.cloud.protocol;

import com.google.gson.annotations.SerializedName;
import com.oplus.cloud.transport.Result;

public class ResponseBean implements Result {

    @SerializedName("errCode")
    private int mErrCode;

    @SerializedName("errMsg")
    private String mErrMsg;

    @SerializedName("last")
    private long mAnchorTime;

    @SerializedName("newItem")
    private int mNewItem;

    @SerializedName("failIds")
    String mFailIds;

    private String mContent;

    @Override
    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    @Override
    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    @Override
    public long getAnchorTime() {
        return mAnchorTime;
    }

    public void setAnchorTime(long anchorTime) {
        this.mAnchorTime = anchorTime;
    }

    public void setNewItem(int newItem) {
        mNewItem = newItem;
    }

    public void setFailIds(String failIds) {
        mFailIds = failIds;
    }

    @Override
    public String[] getFailIds() {
        // Splits the comma-joined ids. "a,b" gives ["a","b"], an empty string gives [""], and a
        // missing value gives null, so callers must check for null.
        return mFailIds != null ? mFailIds.split(",") : null;
    }

    @Override
    public String getResponseContent() {
        return mContent;
    }

    public void setResponseContent(String content) {
        mContent = content;
    }

    @Override
    public boolean isSuccess() {
        return mErrCode == 0;
    }
}
