/*
 * Generic reply envelope with public fields only, so a JSON mapper fills code, errmsg, typed data,
 * delayRetryTime and mgc by field name.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * request response
 */
@Keep
public class CloudBaseResponse<T> {

    /**
     * response code
     */
    public int code;

    /**
     * response message
     */
    public String errmsg;

    /**
     * response data
     */
    public T data;

    /**
     * response delayRetryTime
     */
    public long delayRetryTime;


    public String mgc;

    @Override
    public String toString() {
        // data is null-checked before toString so a missing payload prints as null instead of
        // throwing.
        return "CloudBaseResponse{" +
                "code=" + code +
                ", errmsg='" + errmsg + '\'' +
                ", data='" + (data != null ? data.toString() : data) + '\'' +
                ", delayRetryTime=" + delayRetryTime +
                mgc + '\'' +
                '}';
    }
}
