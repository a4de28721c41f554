/*
 * Applies a seek made on releasing the progress bar. It finds the clip length, records the
 * uri-to-attachment link and the cached seek as position and length in that order. Then it either
 * seeks the live player or only redraws the web audio card's time.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers

internal class DoAfterStopTrackingTouchTask(
    private val picAttachId: String,
    private val uriStr: String?,
    private val progress: Int,
    private val helper: WVNoteViewEditAudioPlayHelper
) {

    @Suppress("deprecation")
    suspend operator fun invoke() {
        var totalTime = AudioPlayerManager.getSeekTimeByAttachId(picAttachId)
        // A cached length of zero falls back to reading the duration from the file at uriStr.
        if (totalTime == 0L) {
            totalTime = AudioPlayerManager.loadAudioFileDuration(MyApplication.getAppContext(), uriStr)
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "doAfterStopTrackingTouch# ....progress=$progress, total=$totalTime picAttachId=$picAttachId")

        if (uriStr != null && picAttachId != null) {
            AudioPlayerManager.uriAttachIdMap[uriStr] = picAttachId
        }
        AudioPlayerManager.cacheSeekByAttachId(picAttachId, Pair(progress.toLong(), totalTime))

        // The live player is seeked only when this uri is the helper's voice uri and that uuid is
        // playing. For any other card, or when paused, only the card's shown time changes.
        if (uriStr == helper.voiceUri && AudioPlayerManager.isPlaying(helper.fragment.audioPlayViewModel.uuid)) {
            helper.fragment.audioPlayViewModel.currentDuration = progress.toLong()
            AudioPlayerManager.seekToPlay(helper.fragment.audioPlayViewModel.uuid, helper.voiceUri, progress.toLong())
        } else {
            helper.updateWebAudioCardTime(progress.toLong(), totalTime, picAttachId)
        }
    }
}
