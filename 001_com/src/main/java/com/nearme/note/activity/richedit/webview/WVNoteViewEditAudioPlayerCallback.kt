/*
 * Receives player events and mirrors them onto the editor's audio UI through the helper. Loaded
 * lengths and progress ticks update the view model, web card, seek bar and time text. Status
 * changes refresh the top controller and the play button, and errors reset the position to zero.
 * The view model's currentDuration and totalDuration are shared state that later events read back.
 * So the end status and the error path show whatever length was stored last, by onLoadedDuration
 * or elsewhere.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.util.durationInMsFormatTimeExclusive
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers

internal class WVNoteViewEditAudioPlayerCallback(private val helper: WVNoteViewEditAudioPlayHelper) :
    PlayerCallback {

    override fun onLoadedDuration(duration: Long) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "audioPlayerCallback,onLoadedDuration $duration")
        helper.fragment.audioPlayViewModel.totalDuration = duration
        // The stored position is kept and only the new length is applied. A clip loaded mid-way
        // therefore shows, for example, 5000 of 60000 ms.
        helper.updateWebAudioCardTime(helper.fragment.audioPlayViewModel.currentDuration, duration)
        helper.updateProgress(helper.fragment.audioPlayViewModel.currentDuration.toInt(), duration.toInt())
        helper.updateTextViewTime(helper.fragment.audioPlayViewModel.currentDuration, duration, "onLoadedDuration")
    }

    override fun onRegisterCallback(currentTime: Long, totalDuration: Long) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "onRegisterCallback currentTime=$currentTime ,totalDuration=$totalDuration")
    }

    override fun onProgressChanged(timeMills: Long, totalDuration: Long) {
        helper.fragment.audioPlayViewModel.currentDuration = timeMills
        helper.updateWebAudioCardTime(timeMills, totalDuration)
        // The max is set before the progress, so a tick beyond the old max is not clamped by the
        // seek bar. Both values are converted from Long to Int.
        helper.voiceSeekbar?.max = totalDuration.toInt()
        helper.voiceCurrentTime?.setTimeText(timeMills.durationInMsFormatTimeExclusive(true))
        helper.voiceSeekbar?.progress = timeMills.toInt()
    }

    override fun onPlayerStatusChanged(playStatus: Int) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "audioPlayerCallback,onPlayerStatusChanged $playStatus")
        helper.checkShowTopControllerView("onPlayerStatusChanged playStatus = $playStatus", true)
        // Every status other than 2 sets the button image to false, including 4 and 5.
        when (playStatus) {
            2 -> {
                helper.setPlayOrPauseImg(true)
            }

            4 -> {
                // Move the position to the end of the audio
                helper.setPlayOrPauseImg(false)
                val totalDuration = helper.fragment.audioPlayViewModel.totalDuration
                helper.fragment.audioPlayViewModel.currentDuration = totalDuration
                helper.voiceSeekbar?.progress = totalDuration.toInt()
                helper.voiceCurrentTime?.setTimeText(totalDuration.durationInMsFormatTimeExclusive(true))
                helper.updateWebAudioCardTime(totalDuration, totalDuration)
            }

            5 -> {
                helper.setPlayOrPauseImg(false)
            }

            else -> {
                helper.setPlayOrPauseImg(false)
            }
        }
    }

    override fun onPlayError(extra: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "audioPlayerCallback,onPlayError")
        // Only the position is reset. The stored length is kept, so the text and card read 0 of
        // that length.
        helper.fragment.audioPlayViewModel.currentDuration = 0
        helper.updateTextViewTime(0, helper.fragment.audioPlayViewModel.totalDuration, "onPlayError")
        helper.updateWebAudioCardTime(0, helper.fragment.audioPlayViewModel.totalDuration)
    }
}
