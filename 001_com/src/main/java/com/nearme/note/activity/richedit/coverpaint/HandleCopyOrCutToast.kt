/*
 * Chooses the toast after a copy or cut: plain text selections get the text copied or cut
 * messages, and table cell selections get the finish messages.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun WVNoteViewEditFragmentCoverPaint.handleCopyOrCutToast(isCellSelection: Boolean, isCutAction: Boolean) {
    if (!isCellSelection) {
        if (isCutAction) {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.text_already_cut, 0)
        } else {
            ToastUtils2.showFragmentToastWithDuration(this, R.string.note_text_copied, 0)
        }
    } else if (isCutAction) {
        // Only a cell cut changes the toolbar mode, and it is skipped when the editor or its
        // toolbar is null.
        mRichEditor?.mToolbar?.onModeChanged(1)
        ToastUtils2.showFragmentToastWithDuration(this, R.string.oplus_cut_finish, 0)
    } else {
        ToastUtils2.showFragmentToastWithDuration(this, R.string.oplus_copy_finish, 0)
    }
}
