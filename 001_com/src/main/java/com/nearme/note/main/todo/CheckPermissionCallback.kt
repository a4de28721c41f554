package com.nearme.note.main.todo

import android.util.Log
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.note.logger.NoteLoggers

class CheckPermissionCallback(val function: () -> Unit, private val fragment: TodoListFragment) :
    CheckPermissionHelper.RequestResultCallback {
    override fun onEnd(granted: Boolean) {
        function.invoke()
        // Only a denial touches the flags; a grant leaves them as they were.
        if (!granted) {
            CloudKitCardController.isNotifyIgnored = false
            CloudKitCardController.isAlarmIgnored = false
            CloudKitCardController.isScreenOnIgnored = false
            CloudKitCardController.isOverlayIgnored = false
            CloudKitCardController.isDiffVersionIgnored = false
            fragment.resetMainEmptyPage()
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "RequestResultCallback onEnd granted=$granted")
    }
}
