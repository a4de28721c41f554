/*
 * Shows a toast with the picture-not-found string when the media-insert pre-step finds no picture.
 * It does nothing once the fragment has no context.
 */
package com.nearme.note.external.result.impl

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2

/**
 * [BaseMediaFileResultHandler.doInsertMediaFilePre]：提示图片未找到。
 */
internal class InsertMediaFilePreCheck(
    private val fragment: WVNoteViewEditFragment,
) {

    fun run() {
        val context = fragment.context ?: return
        ToastUtils2.showToastWithRes(context, 0, R.string.pic_not_found)
    }
}
