/*
 * Holds the part upload URL and the completion URL returned when an upload is started.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

@Keep
public class CloudInitUploadRsp extends CloudIOLimitRsp {
    public BizResult bizResult;

    @Keep
    public static class BizResult {
        public String uploadPartUrl;
        public String completeUrl;
    }
}
