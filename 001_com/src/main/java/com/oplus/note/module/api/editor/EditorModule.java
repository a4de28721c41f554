/*
 * Contract for opening an image editor on a bitmap, Uri and Rect, with ImageSaveCallback for
 * results; SaveCallback separately receives a saved Bitmap.
 */
package com.oplus.note.module.api.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.oplus.note.imagepreview.activity.ImageSaveCallback;

public interface EditorModule {

    void openEditor(Context context, Bitmap bitmap, Uri uri, Rect rect, ImageSaveCallback imageSaveCallback);

    public interface SaveCallback {
        void onSave(Bitmap bitmap);
    }
}
