/*
 * Shows the service_exception_try_again_later message as a fragment toast through ToastUtils2,
 * passing 0 as the duration argument.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

internal class AigcErrorToast(private val fragment: WVNoteViewEditFragment) {
    fun run() {
        ToastUtils2.showFragmentToastWithDuration(
            fragment,
            R.string.service_exception_try_again_later,
            0
        )
    }
}
