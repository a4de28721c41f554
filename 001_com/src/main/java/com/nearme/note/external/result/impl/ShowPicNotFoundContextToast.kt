/*
 * Shows the pic_not_found message as a short toast using the fragment's context. When the fragment
 * has no context, nothing is shown.
 */
package com.nearme.note.external.result.impl

import android.widget.Toast
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal fun showPicNotFoundContextToast(fragment: WVNoteViewEditFragment) {
    fragment.context?.let {
        ToastUtils2.showToastWithRes(
            it, Toast.LENGTH_SHORT, R.string.pic_not_found
        )
    }
}
