package com.nearme.note.main.todo

import com.oplus.note.logger.NoteLoggers
import android.app.Activity
import android.util.Log

import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
internal class SyncEnableCallback(
    private val fragment:TodoFragment,
    private val enable: Boolean
) : NoteSyncProcess.CloudSyncStateCallback {
    override fun refreshModuleState(enable: Boolean) {
        NoteLoggers.untitledLogger.log(Log.INFO, "TodoFragment", "refreshModuleState " + enable)
    }

    override fun refreshViewState(state: Int) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "TodoFragment", "todo queryNoteSyncCloudState state = " + state)
        // Here enable is the constructor value, not a callback argument; state and flag are
        // written together whenever either differs from the fragment's copy.
        if (fragment.guideManager?.currentSyncState() != state || enable != fragment.syncEnable) {
            fragment.guideManager?.updateSyncState(state)
            fragment.syncEnable = enable
        }
        fragment.resetMainEmptyPageAndSyncTips(fragment.todoListViewModel.toDoItems.value)

        // hasData is false only for a list of exactly two items; a null list counts as having
        // data.
        fragment.hasData = fragment.todoListViewModel.toDoItems.value?.size != 2

        // Each guide branch needs an attached context and hasData. The first disabled permission
        // wins, so with notifications off the alarm, screen-on and overlay checks are never
        // evaluated.
        if (fragment.context != null && !CheckNextAlarmUtils.getNotificationsEnabled(
                fragment.requireContext()
            ) && fragment.hasData
        ) {
            NoteLoggers.untitledLogger.log(
                6, "TodoFragment", "todo showNotifyGuideView"
            )
            fragment.guideManager?.showNotifyGuide(
                fragment.context as Activity,
                fragment.hasData, enable
            )
        } else if (fragment.context != null && !CommonPermissionUtils.getScheduleAlarmEnabled(
                fragment.requireContext()
            )
            && fragment.hasData
        ) {
            fragment.guideManager?.showScheduleAlarmGuide(
                fragment.context as Activity,
                fragment.hasData, enable
            )
        } else if (fragment.context != null && !CommonPermissionUtils.getScreenOnEnabled(
                fragment.requireContext()
            )
            && fragment.hasData
        ) {
            fragment.guideManager?.showScreenOnGuide(
                fragment.context as Activity,
                fragment.hasData, enable
            )
        } else if (fragment.context != null && !CommonPermissionUtils.getOverlayEnabled(
                fragment.requireContext()
            )
            && fragment.hasData
        ) {
            fragment.guideManager?.showOverlayGuide(
                fragment.context as Activity,
                fragment.hasData, enable
            )
        } else if (enable) {
            NoteLoggers.untitledLogger.log(
                6, "TodoFragment", "todo hideSyncGuideView"
            )
            fragment.guideManager?.hideSyncGuide()
        } else {
            // Reached when sync is disabled and no guide was shown, so a spinning refresh is ended
            // here.
            if (fragment.binding?.bounceLayout?.isRefreshing == true) {
                fragment.binding?.bounceLayout?.setRefreshCompleted()
            }
        }

    }

}
