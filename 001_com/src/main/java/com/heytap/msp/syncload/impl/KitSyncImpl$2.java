/*
 * Binder callback stub for downloadFile2 that turns a successful remote reply into a local file.
 * On code 0 it parses the URI in the kit info, copies what it points to into the target file
 * captured at construction, and reports 0 if the copy succeeded or 4003 if not. A non-zero remote
 * code is passed on without copying.
 */
package com.heytap.msp.syncload.impl;

import app.common.text.util.MessageBuilder;

import android.content.Context;
import android.net.Uri;

import com.heytap.msp.syncload.SyncLoadCallback;
import com.heytap.msp.syncload.base.IRemoteDownloadKit;
import com.heytap.msp.syncload.base.KitInfo;
import com.heytap.mspsdk.log.MspLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

class KitSyncImpl$2 extends IRemoteDownloadKit.Stub {
    final SyncLoadCallback val$callback;
    final Context val$context;
    final File val$targetFile;

    public KitSyncImpl$2(Context context, File file, SyncLoadCallback syncLoadCallback) {
        this.val$context = context;
        this.val$targetFile = file;
        this.val$callback = syncLoadCallback;
    }

    @Override // com.heytap.msp.syncload.base.IRemoteDownloadKit
    public void callback(int code, KitInfo kitInfo) {
        MspLog.i("KitSyncImpl", MessageBuilder.of("downloadFile callback, code=", code, "\n") + (kitInfo != null ? kitInfo.toString() : ""));
        // A remote failure code is forwarded as is, with no file, and nothing is copied.
        if (code != 0) {
            KitSyncHelper.notifyDownloadCallback(code, null, kitInfo, this.val$callback);
            return;
        }
        Uri uri = Uri.parse(kitInfo.getUriContent());
        Context context = this.val$context;
        File file = this.val$targetFile;
        boolean synced = false;
        boolean copied = false;
        // Only the file and content schemes are copied; a missing scheme or any other, such as
        // http, leaves synced false and gives 4003.
        if (uri != null && uri.getScheme() != null) {
            String scheme = uri.getScheme();
            if (scheme.equals("file")) {
                File sourceFile = null;
                try {
                    // File needs a java.net.URI, so the string is parsed again; a syntax error is
                    // logged and leaves sourceFile null, which skips the copy.
                    sourceFile = new File(new URI(uri.toString()));
                } catch (URISyntaxException e) {
                    MspLog.e("KitSyncImpl", e);
                }
                if (sourceFile != null) {
                    // Any exception from opening, copying or closing is logged and leaves copied
                    // false.
                    try {
                        FileInputStream fileInputStream = new FileInputStream(sourceFile);
                        try {
                            copied = KitSyncHelper.copyStreamToFile(fileInputStream, file);
                            fileInputStream.close();
                        } catch (Throwable copyError) {
                            try {
                                fileInputStream.close();
                            } catch (Throwable closeError) {
                                copyError.addSuppressed(closeError);
                            }
                            throw copyError;
                        }
                    } catch (Exception e) {
                        MspLog.e("KitSyncImpl", e);
                    }
                }
            } else if (scheme.equals("content")) {
                try {
                    // Content URIs are opened through the context's ContentResolver; a null stream
                    // makes copyStreamToFile return false.
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    try {
                        copied = KitSyncHelper.copyStreamToFile(inputStream, file);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Throwable copyError) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable closeError) {
                                copyError.addSuppressed(closeError);
                            }
                        }
                        throw copyError;
                    }
                } catch (Exception e) {
                    MspLog.e("KitSyncImpl", e);
                }
            }
            synced = copied;
        }
        if (synced) {
            KitSyncHelper.notifyDownloadCallback(0, this.val$targetFile, kitInfo, this.val$callback);
        } else {
            // The target file reference is passed even on failure, together with code 4003.
            KitSyncHelper.notifyDownloadCallback(4003, this.val$targetFile, kitInfo, this.val$callback);
        }
        MspLog.i("KitSyncImpl", "syncFileByUri, ret=" + synced);
    }
}
