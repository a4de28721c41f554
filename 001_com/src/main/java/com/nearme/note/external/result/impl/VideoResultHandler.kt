package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.annotation.WorkerThread
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.MediaFileUtils
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handler for video results.
 */
class VideoResultHandler(
    fragment: WVNoteViewEditFragment
) : BaseMediaFileResultHandler<MediaFileInfo>(fragment) {

    companion object {
        private const val TAG = "VideoResultHandler"
        private const val TEMP_NAME_FOR_VIDEO = "VID"

        /**
         * Get the first frame of a video, or a placeholder if it cannot be read.
         *
         * @param context The context.
         * @param videoUri The URI of the video.
         * @return The frame bitmap.
         */
        @WorkerThread
        @JvmStatic
        suspend fun getVideoFrame(context: Context, videoUri: Uri?): Bitmap? = withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            val startTime = System.currentTimeMillis()
            val frameResult = runCatching {
                retriever.setDataSource(context, videoUri)
                // Time 0 with OPTION_CLOSEST_SYNC takes the sync frame nearest the start, which
                // avoids decoding up to an exact timestamp.
                retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            }
            frameResult.exceptionOrNull()?.let {
                NoteLoggers.untitledLogger.debug(TAG, { "getVideoFrame error:${it.message}" })
            }
            frameResult.takeIf { it.isSuccess }?.let {
                NoteLoggers.untitledLogger.debug(TAG, { "getVideoFrame success:${System.currentTimeMillis() - startTime}" })
            }
            // Released on both the success and failure paths, since runCatching keeps exceptions
            // from skipping this line.
            retriever.release()
            // Decoded on every call, even when the frame was read, because it is only chosen
            // afterwards.
            val decodeResource = BitmapFactory.decodeResource(
                context.resources, R.drawable.video_placeholder
            )
            // A failed read yields the placeholder drawable; a successful read can still return
            // null when no frame is found, and that null is passed on unchanged.
            return@withContext if (frameResult.isFailure) decodeResource else frameResult.getOrNull()
        }
    }

    /**
     * The tag for logging.
     */
    override val tag: String = TAG

    /**
     * Prepare the picture bitmap.
     *
     * @param uri The URI of the video.
     * @return The video frame bitmap.
     */
    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? {
        // With the fragment detached there is no context to read the video, so no thumbnail is
        // produced.
        val context = fragment?.context ?: return null
        return getVideoFrame(context, uri)
    }

    /**
     * Insert a file attachment.
     *
     * @param context The context.
     * @param scope The coroutine scope.
     * @param picAttachment The picture attachment.
     * @param subAttachment The sub-attachment (video).
     * @param webViewBridge The web view bridge.
     * @param mediaFileInfo The media file info.
     * @param insertToEndInNonEditMode Whether to insert to end in non-edit mode.
     * @param isCameraOrScreenshot Whether the result is from camera or screenshot.
     * @param onInsertComplete Callback when insertion is complete.
     */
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
        scope.launch {
            val fragmentContext = fragment?.context
            // The insert is skipped silently if the fragment has gone, and onInsertComplete is
            // then never called.
            if (fragmentContext == null) return@launch
            val attachPath = subAttachment?.absolutePath(context = fragmentContext)
            // Duration is 0 when there is no sub-attachment or its path cannot be resolved, so the
            // update still runs without a length.
            val videoDuration = if (subAttachment != null && attachPath != null) {
                MediaFileUtils.getVideoDuration(attachPath)
            } else {
                0L
            }
            WVAttachmentUtils.updateVideo(
                fragmentContext,
                picAttachment,
                subAttachment,
                videoDuration,
                fragment!!.webViewContainer,
                false,
                insertToEndInNonEditMode
            ) { onInsertComplete?.invoke() }
        }
    }

    /**
     * Called when a PNG is saved.
     */
    override fun onPngSaved(picAttachment: Attachment) {
        // Do nothing for video results.
    }

    /**
     * Called when a WebP is saved.
     */
    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
        // Media queries and duration lookup touch the content resolver, so they run off the main
        // thread.
        withContext(Dispatchers.IO) {
            // Relative path of the saved thumbnail, used as the placeholder's file name in the web
            // view.
            val randomFileName = picAttachment.relativePath()
            val startTime = System.currentTimeMillis()
            val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(fragment?.context, uri)
            val videoDurationFromUri = MediaFileUtils.getVideoDuration(uri)
            NoteLoggers.untitledLogger.debug(
                tag,
                { "onWebpSaved prepare data cost:${System.currentTimeMillis() - startTime}" }
            )
            // With no media info for the uri nothing is inserted and onPicAttachmentComplete is
            // never called, so callers must not wait on it unconditionally.
            if (mediaFileInfo != null) {
                WVAttachmentUtils.insertVideoPlaceHolder(
                    picAttachment,
                    fragment?.webViewContainer,
                    false,
                    randomFileName,
                    mediaFileInfo,
                    videoDurationFromUri,
                    insertToEndInNonEditMode
                ) { onPicAttachmentComplete?.invoke() }
            }
        }
    }

    /**
     * Handle the result of a video selection.
     *
     * @param data The media file info.
     * @param isCameraOrScreenshot Whether the result is from camera or screenshot.
     * @param insertToEndInNonEditMode Whether to insert to end in non-edit mode.
     */
    override suspend fun handleResult(
        data: MediaFileInfo?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        flag: Boolean
    ) {
        super.handleResult(data, isCameraOrScreenshot, insertToEndInNonEditMode, flag)
        // A null result stops after the base handling; only non-null media goes on to be inserted.
        data?.let {
            handleMediaResult(it, isCameraOrScreenshot, insertToEndInNonEditMode)
        } ?: return
    }
}
