/*
 * Caches an audio attachment's seek position and duration and then updates the play UI on the main
 * thread. A duration of 0 falls back to reading the length from the file at uriStr. The uri is
 * mapped to the attachment id. The UI is told it is playing only when this helper's voice uri
 * matches and the player reports playing.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication
import com.oplus.note.audioplayer.AudioPlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WVNoteViewEditAudioPlayHelper.loadPlaybackStateAndSync(
    picAttachId: String,
    uriStr: String?,
    currentDuration: Long,
    autoPlay: Boolean,
) {
    var duration = AudioPlayerManager.getSeekTimeByAttachId(picAttachId)
    if (duration == 0L) {
        duration = AudioPlayerManager.loadAudioFileDuration(MyApplication.getAppContext(), uriStr)
    }
    if (uriStr != null) {
        AudioPlayerManager.uriAttachIdMap[uriStr] = picAttachId
    }
    AudioPlayerManager.cacheSeekByAttachId(picAttachId, Pair(currentDuration, duration))
    val isCurrentPlaying = this.voiceUri == uriStr && AudioPlayerManager.isPlaying(this.fragment.audioPlayViewModel.uuid)
    withContext(Dispatchers.Main) {
        updatePlaybackUi(currentDuration, duration, picAttachId, autoPlay, isCurrentPlaying)
    }
}
