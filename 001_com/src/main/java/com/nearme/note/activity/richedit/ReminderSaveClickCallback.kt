/*
 * Permission-check callback that dismisses the remind dialog and, if the check failed, resets the
 * cloud tip flags.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.main.MainActivity
import com.oplus.cloudkit.view.CloudTipsState

class ReminderSaveClickCallback(
    private val fragment: NoteViewEditFragment,
) : CheckPermissionHelper.RequestResultCallback {

    override fun onEnd(pass: Boolean) {
        fragment.mRemindDialogWrapper?.dismiss()
        if (!pass) {
            CloudTipsState.syncTipChecked = false
            CloudTipsState.permissionTipChecked = false
            CloudTipsState.notificationTipChecked = false
            CloudTipsState.alarmTipChecked = false
            // The list tips are refreshed only in two-pane mode, and only if the context is a
            // MainActivity.
            if (fragment.twoPane) {
                (fragment.context as? MainActivity)?.refreshNoteListTips()
            }
        }
    }
}
