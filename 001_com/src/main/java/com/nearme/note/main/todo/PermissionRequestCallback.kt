package com.nearme.note.main.todo

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.oplus.cloudkit.view.CloudKitViewState
/**
 * Runs [function] when the permission request ends; on denial resets the guide flags and
 * refreshes the empty page and sync tips of the [TodoFragment].
 */
internal class PermissionRequestCallback(
    private val function: () -> Unit,
    private val fragment: TodoFragment,
) : CheckPermissionHelper.RequestResultCallback {
    override fun onEnd(granted: Boolean) {
        // The callback runs first, whether or not the permission was granted.
        function()
        // On denial all four guide flags are cleared so the guides can be shown again, then the
        // empty page and tips are rebuilt.
        if (!granted) {
            CloudKitViewState.notifyGuideShown = false
            CloudKitViewState.alarmGuideShown = false
            CloudKitViewState.screenOnGuideShown = false
            CloudKitViewState.overlayGuideShown = false
            fragment.resetMainEmptyPageAndSyncTips(fragment.todoListViewModel.toDoItems.value)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoFragment", "RequestResultCallback onEnd granted=" + granted)
    }
}
