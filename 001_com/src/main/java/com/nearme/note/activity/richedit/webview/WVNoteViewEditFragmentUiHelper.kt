package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.util.ExternalHelper
import com.ixlalor.note.R

/**
 * The checks run in order, so a flag that is both voice and file gets the audio message.
 */
internal fun getMessage(
    context: Context,
    isASRVoice: Boolean,
    isVoice: Boolean,
    isFile: Boolean,
    isVideo: Boolean,
    data: Data
): String? {
    // Voice and ASR voice share one message.
    return if (isASRVoice || isVoice) {
        context.resources.getString(R.string.audio_saved)
    } else if (isFile) {
        context.resources.getString(R.string.file_have_save)
    } else if (isVideo) {
        context.resources.getString(R.string.save_video_tips_new)
    } else if (RichData.isImageItem(data)) {
        context.resources.getString(R.string.save_share_img)
    } else {
        // Null means the item type has no save message.
        null
    }
}

internal fun getType(
    isVoice: Boolean,
    isASRVoice: Boolean,
    isFile: Boolean,
    isVideo: Boolean
): ExternalHelper.TYPE {
    // Voice wins over file and video when several flags are set.
    return if (isVoice || isASRVoice) {
        ExternalHelper.TYPE.AUDIO
    } else if (isFile) {
        ExternalHelper.TYPE.DOCUMENT
    } else if (isVideo) {
        ExternalHelper.TYPE.VIDEO
    } else {
        // Anything not audio, document or video falls back to the image type.
        ExternalHelper.TYPE.IMG
    }
}
