/*
 * Shows the picture-not-found toast via the fragment's context; nothing appears when the context
 * is null.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.utils.ToastUtils2
import com.ixlalor.note.R

internal suspend fun WVNoteViewEditFragmentCoverPaint.showPictureNotFoundToast() {
    context?.let { ToastUtils2.showToastWithRes(it, 0, R.string.pic_not_found) }
}
