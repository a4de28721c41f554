/*
 * Dismisses the fragment's reminder dialog, if one is shown, when a permission request ends,
 * whatever its outcome.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.activity.richedit.CheckPermissionHelper

public class ReminderSaveClickCallback(
    private val fragment: WVNoteViewEditFragmentCoverPaint
) : CheckPermissionHelper.RequestResultCallback {
    override fun onEnd(isShouldShowRequest: Boolean) {
        fragment.mRemindDialogWrapper?.dismiss()
    }
}
