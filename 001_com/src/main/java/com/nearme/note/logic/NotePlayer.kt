package com.nearme.note.logic

import android.media.MediaPlayer
import com.nearme.note.MyApplication
import com.oplus.note.logger.AppLogs

class NotePlayer : MediaPlayer() {
    fun doPrepareAsync() {
        AppLogs.logger.log(3, TAG, "--doPrepare--")
        prepareAsync()
    }

    init {
        AppLogs.logger.log(3, TAG, "--init--")
        // Stream and wake mode are set once at construction, before any prepare.
        setAudioStreamType(3)
        setWakeMode(MyApplication.appContext, 1)
    }

    companion object {
        private const val TAG = "NotePlayer"
    }
}
