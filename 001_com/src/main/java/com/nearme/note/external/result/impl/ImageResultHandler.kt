package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.webview.ScreenShotHelper
import com.nearme.note.activity.richedit.webview.ScreenShotInfo
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import kotlinx.coroutines.CoroutineScope

/**
 * Inserts picked, shot or pasted pictures: the placeholder goes into the web editor once its WebP
 * is saved, and in overlay (paint) mode the full picture goes onto the paint canvas once its PNG is
 * saved.
 */
open class ImageResultHandler(
    fragment: WVNoteViewEditFragment?,
    private val isAiKit: Boolean
) : BaseMediaFileResultHandler<MediaFileInfo>(fragment) {

    override val tag: String = "ImageResultHandler"

    /** Where a screenshot sat on screen, so that it lands at the same place on the canvas. */
    var screenShotInfo: ScreenShotInfo? = null

    /** The uri that the screenshot editor saved the picture under. */
    var imgUri: Uri? = null

    /** Whether the result being handled was taken in overlay mode, fixed when it arrives. */
    private var currentResultAddToPaint = false

    fun getCurrentResultAddToPaint(): Boolean = currentResultAddToPaint

    /** The full picture is kept beside its WebP placeholder. */
    override fun needHighQualityPic(): Boolean = true

    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? =
        (uri ?: imgUri)?.let { MediaUtils.getThumbBitmapFromUri(it) }

    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
        val f = fragment
        if (f == null) {
            onPicAttachmentComplete?.invoke()
            return
        }
        f.doInsertImage(
            1, picAttachment, false, picAttachment.relativePath("_placeholder.png"),
            insertToEndInNonEditMode, isAiKit, onPicAttachmentComplete
        )
    }

    override fun onPngSaved(picAttachment: Attachment) {
        if (!(getCurrentResultAddToPaint() && isAddToPaint())) return
        val paintView = fragment?.mPaintView ?: return
        val thumbPath = picAttachment.absolutePath(MyApplication.appContext)
        val info = screenShotInfo
        fragment?.newPaintPresenter?.scrollPaintToVisible {
            if (info == null) {
                updateCoverPaint(paintView, picAttachment, thumbPath, this)
            } else {
                val center = ScreenShotHelper().getCenterPointInPaint(info, paintView)
                paintView.insertImage(picAttachment.attachmentId, thumbPath, center, ImageInsertCallback(this, picAttachment))
            }
        }
    }

    /** A picture carries no file attachment: nothing more to insert. */
    override suspend fun insertFileAttachment(
        context: Context?,
        scope: CoroutineScope,
        picAttachment: Attachment?,
        subAttachment: Attachment?,
        webViewContainer: NoteWebViewBridge?,
        data: MediaFileInfo?,
        insertToEndInNonEditMode: Boolean,
        isQuick: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
        onPicAttachmentComplete?.invoke()
    }

    override suspend fun handleResult(
        data: MediaFileInfo?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean
    ) {
        super.handleResult(data, isCameraOrScreenshot, insertToEndInNonEditMode, isFinal)
        data ?: return
        currentResultAddToPaint = isAddToPaint()
        handleMediaResult(data, isCameraOrScreenshot, insertToEndInNonEditMode, isFinal)
    }

    companion object {
        /** Puts the saved picture onto the paint canvas at the default place. */
        @JvmStatic
        fun updateCoverPaint(
            paintView: CoverPaintView,
            picAttachment: Attachment,
            thumbPath: String,
            handler: ImageResultHandler
        ) {
            paintView.insertImage(picAttachment.attachmentId, thumbPath, ImageInsertCallback(handler, picAttachment))
        }

        @JvmStatic
        fun updateEditModeAndRun(action: Function0<*>?): Any? = action?.invoke()
    }
}
