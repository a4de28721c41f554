/*
 * Relays audio player events to the cover-paint play helper and keeps the fragment's
 * audioPlayViewModel, the web audio card time, the seekbar and the current-time text in step. The
 * view model's currentDuration and totalDuration are state shared across these callbacks. Progress
 * ticks write the position before the views are refreshed. A loaded duration is stored as the
 * total, and the views are redrawn from the position saved earlier. Status changes re-check the
 * top controller and set the play/pause image, and errors reset the position to zero while keeping
 * the total.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.util.durationInMsFormatTimeExclusive
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers

class AudioPlayerCallback(
    private val helper: WVNoteViewEditAudioPlayHelperCoverPaint
) : PlayerCallback {
    override fun onRegisterCallback(currentTime: Long, totalDuration: Long) {
        NoteLoggers.untitledLogger.log(
            3, "WVNoteViewEditAudioPlayHelper",
            "onRegisterCallback currentTime=" + currentTime + " ,totalDuration=" + totalDuration
        )
    }

    override fun onProgressChanged(timeMills: Long, totalDuration: Long) {
        // Saving the position here is what lets a later onLoadedDuration redraw from it instead of
        // from zero.
        helper.fragment.audioPlayViewModel.currentDuration = timeMills
        helper.updateWebAudioCardTime(timeMills, totalDuration)
        // max is set before progress because a SeekBar clamps progress to its current max.
        // Long.toInt keeps only the low 32 bits of the millisecond values.
        helper.voiceSeekbar?.max = totalDuration.toInt()
        helper.voiceCurrentTime?.setTimeText(timeMills.durationInMsFormatTimeExclusive(true))
        helper.voiceSeekbar?.progress = timeMills.toInt()
    }

    override fun onLoadedDuration(duration: Long) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditAudioPlayHelper",
            "audioPlayerCallback,onLoadedDuration $duration"
        )
        helper.fragment.audioPlayViewModel.totalDuration = duration
        // Takes the stored currentDuration, so a duration that arrives mid-playback keeps the
        // position already shown.
        helper.updateWebAudioCardTime(helper.fragment.audioPlayViewModel.currentDuration, duration)
        helper.updateProgress(
            helper.fragment.audioPlayViewModel.currentDuration.toInt(),
            duration.toInt()
        )
        helper.updateTextViewTime(
            helper.fragment.audioPlayViewModel.currentDuration,
            duration,
            "onLoadedDuration"
        )
    }

    override fun onPlayerStatusChanged(playStatus: Int) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditAudioPlayHelper",
            "audioPlayerCallback,onPlayerStatusChanged $playStatus"
        )
        // needGone is true, so the top view is hidden whenever the fragment does not report it
        // visible.
        helper.checkShowTopControllerView("onPlayerStatusChanged playStatus = $playStatus", true)
        when (playStatus) {
            // playing
            2 -> helper.setPlayOrPauseImg(true)
            // playback completed: jump to the end
            4 -> {
                helper.setPlayOrPauseImg(false)
                // Completion pins the position to the total. For example, a total of 65000 ms sets
                // the view model and seekbar to 65000 and the card to 65000 of 65000.
                val totalDuration = helper.fragment.audioPlayViewModel.totalDuration
                helper.fragment.audioPlayViewModel.currentDuration = totalDuration
                helper.voiceSeekbar?.progress = totalDuration.toInt()
                helper.voiceCurrentTime?.setTimeText(
                    totalDuration.durationInMsFormatTimeExclusive(true)
                )
                helper.updateWebAudioCardTime(totalDuration, totalDuration)
            }

            // Status 5 and every unlisted status pass false, as completion does, but they leave
            // the position unchanged.
            5 -> helper.setPlayOrPauseImg(false)
            else -> helper.setPlayOrPauseImg(false)
        }
    }

    override fun onPlayError(extra: Int) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditAudioPlayHelper",
            "audioPlayerCallback,onPlayError"
        )
        // Only the position is reset; totalDuration is kept, so the card shows 0 of the known
        // total.
        helper.fragment.audioPlayViewModel.currentDuration = 0
        helper.updateTextViewTime(
            0,
            helper.fragment.audioPlayViewModel.totalDuration,
            "onPlayError"
        )
        helper.updateWebAudioCardTime(0, helper.fragment.audioPlayViewModel.totalDuration)
    }
}
