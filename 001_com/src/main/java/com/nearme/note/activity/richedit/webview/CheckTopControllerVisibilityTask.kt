/*
 * Decides whether the top audio controller should show. It uses the given visibility, or asks the
 * fragment again when that is null. When not visible, it hides the controller only if needGone is
 * set. Otherwise it shows the controller only for the player whose id is current.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers

internal class CheckTopControllerVisibilityTask(
    private val isVisible: Boolean?,
    private val helper: WVNoteViewEditAudioPlayHelper,
    private val needGone: Boolean,
    private val from: String
) {

    suspend operator fun invoke() {
        // 使用 boolean 参数或重新检查可见性
        val visible = isVisible ?: helper.fragment.checkTopPlayViewVisible()

        if (!visible) {
            NoteLoggers.untitledLogger.log(
                3,
                "WVNoteViewEditAudioPlayHelper",
                "checkShowTopControllerView,do not need visible needGone=$needGone,return"
            )
            if (needGone) {
                helper.updateTopViewVisibility(needVisible = false, "checkShowTopControllerView : $from")
            }
            return
        }

        val targetUUID = helper.fragment.audioPlayViewModel.uuid
        // The controller shows only when this view model's uuid is the manager's current play id
        // and isBothDetail is false. If either check fails, false is passed and the controller is
        // hidden.
        val isCurrentPlayId = AudioPlayerManager.isCurrentPlayId(targetUUID) && !helper.isBothDetail()

        helper.updateTopViewVisibility(isCurrentPlayId, "checkShowTopControllerView : $from")
    }
}
