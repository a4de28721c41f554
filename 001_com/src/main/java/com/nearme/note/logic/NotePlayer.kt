/*
 * A MediaPlayer subclass that sets audio stream type 3 and wake mode 1 with the application
 * context when constructed, and logs each prepare request before calling prepareAsync.
 */
package com.nearme.note.logic

import com.oplus.note.logger.NoteLoggers
import android.media.MediaPlayer
import android.util.Log
import com.nearme.note.MyApplication
class NotePlayer : MediaPlayer() {
    fun doPrepareAsync() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "--doPrepare--")
        prepareAsync()
    }

    init {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "--init--")
        setAudioStreamType(3)
        setWakeMode(MyApplication.appContext, 1)
    }

    companion object {
        private const val TAG = "NotePlayer"
    }
}
