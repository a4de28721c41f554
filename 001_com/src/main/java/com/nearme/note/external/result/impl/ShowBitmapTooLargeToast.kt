/*
 * Shows the toast_bitmap_too_large message as a short toast through the fragment-based helper, so
 * the fragment is passed instead of a context.
 */
package com.nearme.note.external.result.impl

import android.widget.Toast
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun showBitmapTooLargeToast(fragment: WVNoteViewEditFragment) {
    ToastUtils2.showFragmentToastWithDuration(
        fragment,
        R.string.toast_bitmap_too_large,
        Toast.LENGTH_SHORT
    )
}
