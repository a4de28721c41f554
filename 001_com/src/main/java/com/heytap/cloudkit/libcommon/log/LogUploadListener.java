/*
 * Receives the outcome of an upload started by LogUploadChecker and only writes it to the system
 * log under the CloudNearLog tag.
 */
package com.heytap.cloudkit.libcommon.log;

import android.util.Log;

import com.oplus.log.uploader.UploadManager;

public final class LogUploadListener implements UploadManager.UploaderListener {
    @Override
    public final void onUploaderFailed(String str) {
        Log.e("CloudNearLog", "upload log fail " + str);
    }

    @Override
    public final void onUploaderSuccess() {
        Log.i("CloudNearLog", "upload log success");
    }
}
