// Stand-in for the MSP kit sync SDK's entry point (outside SDK, not in the tree). Kits come from the MSP service
// app's provider (com.heytap.htms.syncload.KIT_SYNC_PROVIDER), a system app that is not on this machine: a request
// or download finds no provider and is answered with the SDK's failure code, no kit and no file.
package com.heytap.msp.syncload.impl;

import android.content.Context;

import com.heytap.msp.syncload.base.KitInfo;
import com.heytap.msp.syncload.base.KitRequestInfo;

import java.io.File;

public final class SyncLoadSdk {
    /** No answer from the service, as the SDK reports a failed call. */
    private static final int CODE_SERVICE_FAILED = 4010;
    /** Missing kit name or target file, as the SDK reports a bad request. */
    private static final int CODE_BAD_REQUEST = 4000;

    private SyncLoadSdk() {
    }

    public interface FetchCallback {
        void onResult(int code, KitInfo kitInfo);
    }

    public interface DownloadCallback {
        void onResult(int code, File file, KitInfo kitInfo);
    }

    public static void requestKitInfo(Context context, KitRequestInfo requestInfo, FetchCallback callback) {
        if (requestInfo == null || requestInfo.getKitName() == null || requestInfo.getKitName().isEmpty()) {
            callback.onResult(CODE_BAD_REQUEST, null);
            return;
        }
        callback.onResult(CODE_SERVICE_FAILED, null);
    }

    public static void downloadKit(Context context, KitInfo kitInfo, File file, DownloadCallback callback) {
        if (kitInfo == null || kitInfo.getKitName() == null || file == null) {
            callback.onResult(CODE_BAD_REQUEST, null, null);
            return;
        }
        callback.onResult(CODE_SERVICE_FAILED, null, kitInfo);
    }
}
