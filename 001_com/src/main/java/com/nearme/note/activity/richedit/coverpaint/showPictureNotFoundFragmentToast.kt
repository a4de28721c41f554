/*
 * Shows the picture-not-found toast through the fragment-based toast helper, with 0 as the
 * duration.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

internal suspend fun WVNoteViewEditFragmentCoverPaint.showPictureNotFoundFragmentToast() {
    ToastUtils2.showFragmentToastWithDuration(this, R.string.pic_not_found, 0)
}
