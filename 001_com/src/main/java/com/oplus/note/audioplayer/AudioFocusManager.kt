/*
 * Requests and abandons music-stream audio focus, and turns focus loss and audio mode changes into
 * calls on a FocusChangeCallback. Construction registers an AudioFocusModeListener on the main
 * executor. modeListener forwards normal and in-call modes to the callback and only logs for
 * ringtone. Focus is requested in the listener form of requestAudioFocus, so this object's
 * onAudioFocusChange receives the updates, and both transient and permanent losses call
 * onLossFocus.
 */
package com.oplus.note.audioplayer

import android.content.Context
import android.media.AudioManager
import android.util.Log
import com.oplus.note.logger.NoteLoggers

class AudioFocusManager(applicationContext: Context, callBack: AudioPlayerFocusCallback) : AudioManager.OnAudioFocusChangeListener {

    /**
     * Null when the system service lookup does not yield an AudioManager, and then every call made
     * through it is skipped.
     */
    internal val audioManager: AudioManager? =
        applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    var hasFocus: Boolean = false

    private val callback: FocusChangeCallback = callBack

    /** Audio mode changes from AudioFocusModeListener, handed on to the focus callback. */
    @JvmField
    val modeListener = object : ModeListener {
        override fun onModeNormal() = callback.onNormalModeIn()
        override fun onModeInCall() = callback.onCallModeIn()
        override fun onModeRingtone() = NoteLoggers.untitledLogger.debug(TAG, "onModeRingtone")
    }


    init {
        audioManager?.addOnModeChangedListener(
            applicationContext.mainExecutor,
            AudioFocusModeListener(this),
        )
    }


    /**
     * Asks for lasting focus on the music stream.
     */
    fun requestAudioFocus() {
        NoteLoggers.untitledLogger.debug(TAG, "requestAudioFocus")
        audioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    fun releaseAudioFocus() {
        NoteLoggers.untitledLogger.debug(TAG, "releaseAudioFocus")
        audioManager?.abandonAudioFocus(this)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        NoteLoggers.untitledLogger.debug(TAG, "onAudioFocusChange,$focusChange")
        when (focusChange) {
            // Ducking losses and gains fall to the else branch, so onLossFocus is called only for
            // a full or transient loss.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                NoteLoggers.untitledLogger
                        .log(Log.INFO, TAG, "audio focus changed play to pause!")
                callback.onLossFocus()
            }
            else -> {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onAudioFocusChange，$focusChange")
            }
        }
    }

    interface ModeListener {
        fun onModeNormal()
        fun onModeInCall()
        fun onModeRingtone()
    }

    interface FocusChangeCallback {
        fun onNormalModeIn()
        fun onLossFocus()
        fun onCallModeIn()
    }

    companion object {
        private const val TAG = "AudioFocusManager"
    }
}
