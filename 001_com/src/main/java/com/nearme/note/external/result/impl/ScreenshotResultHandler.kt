/*
 * Inserts a captured screenshot bitmap into the note's web view editor through the base media-file
 * handler flow. handleResult keeps the bitmap in a field, then starts insertion with no uri.
 * preparePicBitmap hands that stored bitmap back, and onWebpSaved places the saved image into the
 * web view container. Cancelling switches off screenshot interception and shows an alert.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope

/**
 * Handler for screenshot results.
 */
class ScreenshotResultHandler(
    fragment: WVNoteViewEditFragment?
) : BaseMediaFileResultHandler<Bitmap>(fragment) {
    /**
     * Written in handleResult before doInsertScreenshot starts, so preparePicBitmap returns this
     * capture rather than decoding anything from a uri.
     */
    private var screenshotBitmap: Bitmap? = null
    override val tag: String
        get() = "ScreenshotResultHandler"

    override fun needHighQualityPic(): Boolean {
        return true
    }

    /**
     * The uri is ignored. The result is null until handleResult has stored a bitmap.
     */
    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? {
        return screenshotBitmap
    }

    override suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        picAttachment: Attachment?,
        subAttachment: Attachment?,
        webViewBridge: NoteWebViewBridge?,
        mediaFileInfo: MediaFileInfo?,
        insertToEndInNonEditMode: Boolean,
        isCameraOrScreenshot: Boolean,
        onInsertComplete: (() -> Unit)?
    ) {
    }

    override fun onPngSaved(picAttachment: Attachment) {
    }

    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
        // Inserts using the attachment's "_placeholder.png" relative path. A null completion
        // callback is skipped by the safe call.
        WVAttachmentUtils.insertImage(
            picAttachment,
            fragment?.webViewContainer,
            false,
            picAttachment.relativePath("_placeholder.png"),
            insertToEndInNonEditMode
        ) { onPicAttachmentComplete?.invoke() }
    }

    override fun onResultCancel() {
        // If the fragment is null, this call is skipped.
        fragment?.setShotIntercept(false)
        Toast.makeText(
            fragment?.activity, R.string.secure_alert,
            Toast.LENGTH_SHORT
        ).show()
    }

    override suspend fun handleResult(
        data: Bitmap?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        flag: Boolean
    ) {
        super.handleResult(data, isCameraOrScreenshot, insertToEndInNonEditMode, flag)
        // A null data clears any earlier bitmap.
        screenshotBitmap = data
        // The uri is null because the bitmap itself is passed. When insertion completes, the
        // insert-attachment state is reset.
        doInsertScreenshot(
            null,
            data,
            true,
            insertToEndInNonEditMode
        ) {
            resetInsertAttach()
        }
    }

    companion object {
        /** The attachment insert state is reset (a cancelled or failed capture). */
        @JvmStatic
        fun resetInsertAttachment(handler: ScreenshotResultHandler): Any {
            handler.resetInsertAttach()
            // Returns Unit typed as Any, so Java callers of this static get an object rather than
            // void.
            return Unit
        }
    }
}
