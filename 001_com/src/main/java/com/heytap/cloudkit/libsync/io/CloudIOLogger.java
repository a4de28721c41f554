/*
 * Thin logging wrapper that adds the IO. prefix to each tag before passing it to CloudLog, so IO
 * logs group under one prefix. It also formats a transfer file's fields into a single log line.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOLogger {

    private static final String PRE_TAG = "IO.";

    public static void i(String tag, String info) {
        // For example, tag CloudIOConfig is logged under IO.CloudIOConfig; the other levels prefix
        // the same way.
        CloudLog.info(PRE_TAG + tag, info);
    }

    public static void d(String tag, String info) {
        CloudLog.debug(PRE_TAG + tag, info);
    }

    public static void w(String tag, String info) {
        CloudLog.warn(PRE_TAG + tag, info);
    }

    public static void e(String tag, String info) {
        CloudLog.error(PRE_TAG + tag, info);
    }

    public static String getPrintLog(CloudIOFile cloudIOFile) {
        // A null file yields an empty string, so callers can concatenate the result without a null
        // check.
        if (cloudIOFile == null) {
            return "";
        }
        // Each field is appended as a space-led key:value pair in a fixed order; a null field
        // value appears as the text null through StringBuilder.
        return new StringBuilder()
                .append(" recordId:").append(cloudIOFile.getRecordId())
                .append(" cloudId:").append(cloudIOFile.getCloudId())
                .append(" module:").append(cloudIOFile.getModule())
                .append(" zone:").append(cloudIOFile.getZone())
                .append(" type:").append(cloudIOFile.getType())
                .append(" size:").append(cloudIOFile.getFileSize())
                .append(" fileUri:").append(cloudIOFile.getFileUri())
                .append(" filePath:").append(cloudIOFile.getFilePath())
                .append(" md5:").append(cloudIOFile.getMd5())
                .append(" shareInfo:").append(cloudIOFile.getShareInfo())
                .append(" thumbInfo:").append(cloudIOFile.getCloudThumbInfo())
                .append(" ignoreSpaceLogic:").append(cloudIOFile.getIgnoreSpaceLogic())
                .append(" cacheUri:").append(cloudIOFile.getCacheUri()).toString();
    }

    public static String getPrintLog(CloudDataType type, CloudIOFile cloudIOFile) {
        if (cloudIOFile == null) {
            return "";
        }
        // The data type's string form comes first, followed by the file fields; a null file still
        // returns an empty string even when a type is given.
        return new StringBuilder().append(type).append(getPrintLog(cloudIOFile)).toString();
    }
}
