/*
 * Handles audio results for a WVNoteViewEditFragment. It skips PNG saving and uses a preset asset
 * image as the card thumbnail. It then inserts an audio card whose duration is read from the audio
 * file. `handleResult` lets the base class run first, then passes non-null data to
 * `handleMediaResult`.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioResultHandler(fragment: WVNoteViewEditFragment) :
    BaseMediaFileResultHandler<MediaFileInfo>(fragment) {

    override val tag: String
        get() = "AudioResultHandler"

    /**
     * Audio needs no high-quality picture, so this returns false.
     */
    override fun needHighQualityPic(): Boolean = false

    override fun onPngSaved(picAttachment: Attachment) {
        // audio not support
    }

    override suspend fun onWebpSaved(
        uri: Uri?,
        picAttachment: Attachment,
        insertToEndInNonEditMode: Boolean,
        onPicAttachmentComplete: (() -> Unit)?
    ) {
        // Ignores the uri and attachment and only runs the completion callback on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
            onPicAttachmentComplete?.invoke()
        }
    }

    override suspend fun preparePicBitmap(uri: Uri?): Bitmap? {
        // The thumbnail always comes from the preset asset, whatever the uri; the result is null
        // once the fragment or its context is gone.
        return fragment
            ?.context
            ?.assets
            ?.open(PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT)
            ?.let { MediaUtils.getThumbBitmapFromInputStream(it) }
    }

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
        // Launched in the given scope, so this function returns before the card is inserted.
        scope.launch {
            // Without a context the duration falls back to 0.
            val duration = if (context == null) {
                0L
            } else {
                var str = subAttachment?.absolutePath(context) ?: ""
                AudioPlayerManager.loadAudioFileDuration(context, str)
            }

            // If either attachment is missing, insertion state is reset and no card is added,
            // though the duration was already computed.
            if (picAttachment == null || subAttachment == null) {
                resetInsertAttach()
            } else {
                WVAttachmentUtils.insertExternalAudioCard(
                    context,
                    picAttachment,
                    subAttachment,
                    duration,
                    webViewContainer,
                    isResize = insertToEndInNonEditMode
                )
            }
        }
    }

    override suspend fun handleResult(
        data: MediaFileInfo?,
        isCameraOrScreenshot: Boolean,
        insertToEndInNonEditMode: Boolean,
        isFinal: Boolean
    ) {
        // The base handling runs even for null data, and only afterwards does a null result stop
        // here.
        super.handleResult(data, isCameraOrScreenshot, insertToEndInNonEditMode, isFinal)

        data ?: return
        handleMediaResult(data, isCameraOrScreenshot, insertToEndInNonEditMode)
    }
}
