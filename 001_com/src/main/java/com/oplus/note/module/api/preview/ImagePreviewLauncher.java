/*
 * Contract for opening an image preview from a Rect, Uri, Bitmap and two strings, with a
 * SaveCallback that receives saved bitmaps.
 */
package com.oplus.note.module.api.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.oplus.note.module.api.editor.EditorModule;

public interface ImagePreviewLauncher {

    void openPreview(
            Context context,
            Rect rect,
            Uri uri,
            Bitmap bitmap,
            String str,
            String str2,
            EditorModule.SaveCallback saveCallback
    );
}
