/*
 * Closes the fragment's reminder dialog once the permission request ends, whether it was granted
 * or not.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.CheckPermissionHelper

class ReminderSaveClickCallback(
        private val fragment: WVNoteViewEditFragment
) : CheckPermissionHelper.RequestResultCallback {

    override fun onEnd(granted: Boolean) {
        fragment.mRemindDialogWrapper?.dismiss()
    }
}
