/*
 * Links focus events to the player. Focus loss and entering a call both pause through
 * AudioPlayerManager.pausePlayInner(false), while returning to normal mode only logs.
 */
package com.oplus.note.audioplayer

import com.oplus.note.logger.NoteLoggers

class AudioPlayerFocusCallback : AudioFocusManager.FocusChangeCallback {

    override fun onNormalModeIn() {
        NoteLoggers.untitledLogger.debug("AudioPlayerManager", "OnFocusChangeCallBack, onNormalModeIn")
    }

    override fun onLossFocus() {
        NoteLoggers.untitledLogger.debug("AudioPlayerManager", "OnFocusChangeCallBack, onLossFocus")
        AudioPlayerManager.pausePlayInner(false)
    }

    override fun onCallModeIn() {
        NoteLoggers.untitledLogger.debug("AudioPlayerManager", "OnFocusChangeCallBack, onCallModeIn")
        AudioPlayerManager.pausePlayInner(false)
    }
}
