package com.oplus.note.scenecard.todo.ui.fragment

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/** Asks again for the permissions a new to-do's reminder needs, once the create screen is back. */
@RequiresApi(Build.VERSION_CODES.R)
class PermissionRecheckRunnable(
    private val fragment: TodoCreateFragment,
    private val context: Context,
    private val forceReminder: Boolean
) : Runnable {
    override fun run() {
        fragment.checkAlarmPermission(context, forceReminder)
    }
}
