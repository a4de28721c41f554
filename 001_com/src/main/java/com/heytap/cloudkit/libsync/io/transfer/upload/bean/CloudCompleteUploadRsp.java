/*
 * Holds the result of completing an upload, which is either a list of missing part numbers or a
 * success record with size, hash and check payload.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudCompleteUploadRsp extends CloudIOLimitRsp {
    public BizResult bizResult;

    @Keep
    public static class BizResult {
        public MissingPartsResult missingPartsResult;
        public SuccessResult successResult;
    }

    @Keep
    public static class MissingPartsResult {
        /**
         * Starts as an empty list, so it is non-null unless the parser sets it to null.
         */
        public List<Integer> missingParts = new ArrayList<>();
    }

    @Keep
    public static class SuccessResult {
        public String checkPayload;
        public long fsize;
        public String hash;
        public String priravelId;
    }
}
