package com.oplus.note.imagepreview.activity

import android.graphics.Bitmap

import com.oplus.note.module.api.editor.EditorModule
import com.oplus.note.module.api.editor.IEditorCallback

/**
 * Callback for handling the save action from the editor.
 *
 * @param activity The ImagePreviewActivity instance.
 */
class ImageSaveCallback(private val activity: ImagePreviewActivity) : EditorModule.SaveCallback {
    override fun onSave(bitmap: Bitmap?) {
        // A null result means there is nothing to show, so the preview and the caller's callback
        // are both left unchanged.
        if (bitmap == null) {
            return
        }
        activity.apply {
            sourceBitmap = bitmap
            saveFromBitmap = true
            imageView.showBitmap(bitmap, false)
            // pass the saved bitmap on to the caller's capture callback
            val captureCallback = (intent.extras?.getBinder("captureCallback"))?.let(
                IEditorCallback.Stub::asInterface
            )
            captureCallback?.onSave(sourceBitmap)
        }
    }
}
