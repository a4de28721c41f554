// Stand-in for the backup-and-restore host SDK's ProgressHelper: writes a plugin's progress and result
// into the bundles the host reads.
package com.oplus.backup.sdk.host.listener;

import android.os.Bundle;

/**
 * Each put writes into the caller's bundle under its key constant, replacing any earlier value
 * there; putFailedInfo sets code and message together.
 */
public final class ProgressHelper {
    public static final String MAX_COUNT = "max_count";
    public static final String COMPLETED_COUNT = "completed_count";
    public static final String BR_RESULT = "br_result";
    public static final String PREVIEW_DATA_SIZE = "preview_data_size";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_message";

    private ProgressHelper() {
    }

    public static void putMaxCount(Bundle bundle, int count) {
        bundle.putInt(MAX_COUNT, count);
    }

    public static void putCompletedCount(Bundle bundle, int count) {
        bundle.putInt(COMPLETED_COUNT, count);
    }

    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(BR_RESULT, result);
    }

    public static void putPreviewDataSize(Bundle bundle, long size) {
        bundle.putLong(PREVIEW_DATA_SIZE, size);
    }

    public static void putFailedInfo(Bundle bundle, int errorCode, String message) {
        bundle.putInt(ERROR_CODE, errorCode);
        bundle.putString(ERROR_MESSAGE, message);
    }
}
