/*
 * Handles the end of a seekbar drag for an audio attachment. It finds the total from the cached
 * seek entry, or from the file when none is cached. It then caches the new position with that
 * total, maps the uri to the attach id, and either seeks live playback or redraws the attachment's
 * web card time.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

fun WVNoteViewEditAudioPlayHelperCoverPaint.doAfterStopTrackingTouch(picAttachId: String?, uriStr: String?, progress: Int) {
    fragment.lifecycleScope.launch {
        var total = AudioPlayerManager.getSeekTimeByAttachId(picAttachId)
        // 0L means no cached total. A null uriStr is loaded as an empty string.
        if (total == 0L) {
            total = AudioPlayerManager.loadAudioFileDuration(MyApplication.appContext, uriStr.orEmpty())
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "doAfterStopTrackingTouch# ....progress=$progress, total=$total picAttachId=$picAttachId")
        // The uri-to-attachment mapping is stored only when both values are non-null.
        uriStr?.let { nUri ->
            picAttachId?.let { attachId ->
                AudioPlayerManager.uriAttachIdMap.put(nUri, attachId)
            }
        }
        // For example, progress 30000 with a total of 90000 caches Pair(30000, 90000) under
        // picAttachId.
        AudioPlayerManager.cacheSeekByAttachId(picAttachId, Pair(progress.toLong(), total))
        // Only the helper's own voiceUri, and only while it is playing, seeks playback; all other
        // cases just redraw the card.
        if (uriStr == voiceUri) {
            if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
                fragment.audioPlayViewModel.currentDuration = progress.toLong()
                AudioPlayerManager.seekToPlay(fragment.audioPlayViewModel.uuid, voiceUri, progress.toLong())
            } else {
                updateWebAudioCardTime(progress.toLong(), total, picAttachId)
            }
        } else {
            updateWebAudioCardTime(progress.toLong(), total, picAttachId)
        }
    }
}
