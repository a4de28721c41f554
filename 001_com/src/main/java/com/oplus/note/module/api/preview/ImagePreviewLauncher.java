package com.oplus.note.module.api.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment$startImagePreview$1$1;

/**
 * Module type that PreviewModuleFactory.newInstance returns. Both strings and the callback are
 * taken as given.
 */
public interface ImagePreviewLauncher {

    void openPreview(
            Context context,
            Rect rect,
            Uri uri,
            Bitmap bitmap,
            String str,
            String str2,
            WVNoteViewEditFragment$startImagePreview$1$1 wVNoteViewEditFragment$startImagePreview$1$1
    );
}
