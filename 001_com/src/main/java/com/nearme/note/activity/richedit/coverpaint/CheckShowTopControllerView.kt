/*
 * Decides whether the top play controller is shown, in a coroutine on the fragment's
 * lifecycleScope. A non-null isVisible skips the fragment's own visibility check. When the result
 * is not true, the view is hidden only if needGone is set. Otherwise it shows only when the
 * player's current id is the view model uuid and isBothDetail() is false.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

fun WVNoteViewEditAudioPlayHelperCoverPaint.checkShowTopControllerView(from: String, needGone: Boolean, isVisible: Boolean? = null) {
    fragment.lifecycleScope.launch {
        var isCurrentTopViewVisible = isVisible
        if (isVisible == null) {
            isCurrentTopViewVisible = fragment.checkTopPlayViewVisible()
        }
        // Both false and null take this early-return branch.
        if (isCurrentTopViewVisible != true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditAudioPlayHelper", "checkShowTopControllerView,do not need visible needGone=$needGone,return")
            if (needGone) {
                updateTopViewVisibility(false, "checkShowTopControllerView : $from")
            }
            return@launch
        }

        val currentId = fragment.audioPlayViewModel.uuid
        val visible = AudioPlayerManager.isCurrentPlayId(currentId) && !isBothDetail()
        updateTopViewVisibility(visible, "checkShowTopControllerView : $from")
    }
}
