/*
 * Holds a file-info result made of a single bizResult with the user, file identifiers, size, MD5
 * and download URL. @Keep stops code shrinking from removing or renaming these classes and their
 * fields.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.Keep;

@Keep
public class GetFileInfoRspData {
    public BizResult bizResult;
    @Keep
    public static class BizResult {
        public String userId;
        public String priravelId;
        public String fileId;
        public long size;
        public String md5;
        public String downloadUrl;

        /**
         * Lists every field, downloadUrl included, in a single line for logging.
         */
        @Override
        public String toString() {
            return "BizResult{" +
                    "userId='" + userId + '\'' +
                    ", priravelId='" + priravelId + '\'' +
                    ", fileId='" + fileId + '\'' +
                    ", size=" + size +
                    ", md5='" + md5 + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
