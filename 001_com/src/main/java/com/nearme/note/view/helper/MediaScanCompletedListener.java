/*
 * Scan-completion callback that passes the scanned path and URI to UiHelper.onMediaScanned, which
 * only logs the path at debug level.
 */
package com.nearme.note.view.helper;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanCompletedListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        UiHelper.onMediaScanned(uri, path);
    }
}
