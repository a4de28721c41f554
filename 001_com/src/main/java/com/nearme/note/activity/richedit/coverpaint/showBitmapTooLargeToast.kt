/*
 * Shows the bitmap-too-large toast on this fragment, passing 0 as the duration argument.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

internal suspend fun WVNoteViewEditFragmentCoverPaint.showBitmapTooLargeToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.toast_bitmap_too_large, 0)
}
