/*
 * Starts ImagePreviewActivity with the bitmap, URI, start rect, attachment id and optional note id
 * packed into the intent. The caller's save callback goes in too, wrapped in
 * EditorImpl.CallbackImpl. If the bitmap cannot be put into the intent, an error is logged and no
 * activity is started.
 */
package com.oplus.note.imagepreview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri

import com.oplus.note.imagepreview.activity.ImagePreviewActivity
import com.oplus.note.module.api.editor.EditorModule
import com.oplus.note.module.api.preview.ImagePreviewLauncher
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.EditorImpl
import com.oplus.screenshot.editor.activity.putCaptureCallback
import com.oplus.screenshot.save.remote.RemoteBitmap.Companion.putBitmapToIntent

class ImagePreviewStarter : ImagePreviewLauncher {
    override fun openPreview(
        context: Context,
        rect: Rect,
        uri: Uri,
        bitmap: Bitmap,
        attachmentId: String,
        noteId: String?,
        callback: EditorModule.SaveCallback
    ) {
        val captureCallback = EditorImpl.CallbackImpl(callback)
        DebugLog.logDebug("ImagePreviewActivity", "start: bitmap: ${bitmap.width}x${bitmap.height}")
        val startIntent = Intent(context, ImagePreviewActivity::class.java)
        // putBitmapToIntent returns false on failure; then no other extras are added and nothing
        // is launched.
        if (!startIntent.putBitmapToIntent("extra_image_bitmap", bitmap)) {
            DebugLog.logError("ImagePreviewActivity", "start: Failed to put bitmap to intent", null)
        } else {
            startIntent.putExtra("extra_image_uri", uri)
            startIntent.putExtra("extra_start_rect", rect)
            startIntent.putExtra("extra_attachment_id", attachmentId)
            // When noteId is null the extra is left out entirely, so the receiver finds it absent.
            if (noteId != null) {
                startIntent.putExtra("extra_note_id", noteId)
            }
            startIntent.putCaptureCallback(captureCallback)
            context.startActivity(startIntent)
        }
    }
}
