/*
 * Runs the two client-side kit sync requests, fetching kit information and downloading a kit file,
 * through a KitSyncProviderClient proxied by MspSdk. Each request checks its input, initializes
 * MspSdk and calls the remote module with a callback stub; a failure before or during that call is
 * reported at once with a numeric code. Later results from the KitSyncImpl$1 and KitSyncImpl$2
 * stubs go through the same notify methods, so outcomes reach KitSyncSdkUtils by one path.
 * copyStreamToFile is the copy step the download stub uses.
 */
package com.heytap.msp.syncload.impl;

import app.common.text.util.MessageBuilder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.o;
import androidx.window.embedding.d;

import com.heytap.msp.syncload.FetchKitInfoCallback;
import com.heytap.msp.syncload.SyncLoadCallback;
import com.heytap.msp.syncload.base.KitInfo;
import com.heytap.msp.syncload.base.KitRequestInfo;
import com.heytap.mspsdk.MspSdk;
import com.heytap.mspsdk.exception.MspSdkException;
import com.heytap.mspsdk.log.MspLog;
import com.nearme.note.util.KitSyncSdkUtils;
import com.ixtavio.process.bridge.provider.BridgeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function1;

public final class KitSyncHelper {
    /**
     * Sends the request only when it carries a kit name; a null or empty name skips the remote
     * call and reports 4000. The bundle gives the provider client the kit name and a minimum
     * version code of 1.
     */
    public static void fetchKitInfo2(Context context, KitRequestInfo kitRequestInfo, o fetchKitInfoCallback) {
        MspLog.i("KitSyncImpl", "fetchKitInfo start, \n" + kitRequestInfo.toString());
        if (!TextUtils.isEmpty(kitRequestInfo.getKitName())) {
            Bundle bundle = new Bundle();
            bundle.putInt("msp_app_min_versioncode", 1);
            bundle.putString("msp_sdk_kit_name", "kit_sync_load");
            try {
                MspSdk.init(context);
                ((KitSyncModule$Interface) MspSdk.apiProxy(new KitSyncProviderClient(context, bundle))).fetchKitInfo(kitRequestInfo, new KitSyncImpl$1(fetchKitInfoCallback));
                return;
            } catch (MspSdkException e) {
                MspLog.e("KitSyncImpl", e);
                notifyFetchCallback(e.getCode(), null, fetchKitInfoCallback);
                return;
            } catch (BridgeException e) {
                MspLog.e("KitSyncImpl", e);
                notifyFetchCallback(e.getCode(), null, fetchKitInfoCallback);
                return;
            } catch (Throwable e) {
                MspLog.e("KitSyncImpl", e);
                notifyFetchCallback(4010, null, fetchKitInfoCallback);
                return;
            }
        }
        notifyFetchCallback(4000, null, fetchKitInfoCallback);
    }

    /**
     * The target file must not exist yet: a null kitInfo, empty kit name or null file reports
     * 4000, an existing file reports 4004, and neither case reaches the remote side.
     */
    public static void downloadFile2(Context context, KitInfo kitInfo, File file, d syncLoadCallback) {
        MspLog.i("KitSyncImpl", "downloadFile start, targetFile:" + (file != null ? file.getAbsolutePath() : "") + "\n" + (kitInfo != null ? kitInfo.toString() : ""));
        if (kitInfo == null || TextUtils.isEmpty(kitInfo.getKitName()) || file == null) {
            notifyDownloadCallback(4000, null, null, syncLoadCallback);
            return;
        }
        if (file.exists()) {
            notifyDownloadCallback(4004, null, null, syncLoadCallback);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("msp_app_min_versioncode", 1);
        bundle.putString("msp_sdk_kit_name", "kit_sync_load");
        try {
            MspSdk.init(context);
            ((KitSyncModule$Interface) MspSdk.apiProxy(new KitSyncProviderClient(context, bundle))).downloadFile(kitInfo, new KitSyncImpl$2(context, file, syncLoadCallback));
        } catch (MspSdkException e) {
            MspLog.e("KitSyncImpl", e);
            notifyDownloadCallback(4001, null, null, syncLoadCallback);
        } catch (BridgeException e) {
            MspLog.e("KitSyncImpl", e);
            notifyDownloadCallback(4002, null, null, syncLoadCallback);
        } catch (Throwable e) {
            MspLog.e("KitSyncImpl", e);
            notifyDownloadCallback(4010, null, null, syncLoadCallback);
        }
    }

    /**
     * Forwards the fetch result to KitSyncSdkUtils when a callback is given; a non-zero code is
     * logged either way.
     */
    public static void notifyFetchCallback(int code, KitInfo kitInfo, FetchKitInfoCallback fetchKitInfoCallback) {
        if (fetchKitInfoCallback != null) {
            KitSyncSdkUtils.onFetchKitInfoResult(((o) fetchKitInfoCallback).a, code, kitInfo);
        }
        if (code != 0) {
            StringBuilder message = MessageBuilder.of("doIFetchKitInfoCallback, code=", code, ",\n");
            message.append(kitInfo != null ? kitInfo.toString() : "");
            MspLog.e("KitSyncImpl", message.toString());
        }
    }

    /**
     * Download counterpart of notifyFetchCallback; 0 is the only code these files treat as
     * success.
     */
    public static void notifyDownloadCallback(int code, File file, KitInfo kitInfo, SyncLoadCallback syncLoadCallback) {
        if (syncLoadCallback != null) {
            KitSyncSdkUtils.onDownloadFileResult((Function1) ((d) syncLoadCallback).b, code, file, kitInfo);
        }
        if (code != 0) {
            StringBuilder message = MessageBuilder.of("doIDownloadKitCallback, code=", code, ",\n");
            message.append(kitInfo != null ? kitInfo.toString() : "");
            MspLog.e("KitSyncImpl", message.toString());
        }
    }

    /**
     * Copies in 8 KB chunks after deleting any existing file, so only the new bytes remain. A null
     * stream returns false at once; an IOException is logged, the partial file is deleted and
     * false is returned.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File file) {
        boolean copied = false;
        if (inputStream == null) {
            return false;
        }
        byte[] buffer = new byte[8192];
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            while (true) {
                try {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        fileOutputStream.flush();
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                } catch (Throwable writeError) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
            }
            copied = true;
            fileOutputStream.close();
        } catch (IOException e) {
            MspLog.e("KitSyncImpl", e);
            try {
                file.delete();
            } catch (Exception deleteError) {
                MspLog.e("KitSyncImpl", deleteError);
            }
        }
        return copied;
    }
}
