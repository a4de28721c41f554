/*
 * Shows the attachment-limit toast, built from a fixed string resource, in the supplied context.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

/**
 * 宿主 [showToastWithRes] 的薄包装，将字符串常量固定为 [R.string.toast_excceed_limit_of_attrs]。
 */
private class PasteAttachToastAction(private val context: Context) {
    fun exec() {
        ToastUtils2.showToastWithRes(context, 0, R.string.toast_excceed_limit_of_attrs)
    }
}
