/*
 * Shows a toast from the quick note editor saying the folder name has reached its length limit.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

private fun WVQuickNoteViewEditFragment.showFolderNameLengthToast() {
    ToastUtils2.showFragmentToastWithDuration(
        this,
        R.string.rich_note_reach_folder_name_lenth_limit,
        0
    )
}
