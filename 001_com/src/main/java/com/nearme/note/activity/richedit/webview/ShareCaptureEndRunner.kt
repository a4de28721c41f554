/*
 * Turns the note into share data and returns it to the share callback, together with its folder
 * name, the saved images and the list width.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.touchshare.share.TouchShareManager

class ShareCaptureEndRunner(
    private val fragment: WVNoteViewEditFragment,
    private val callback: TouchShareManager.ShareDataCallback<RichNoteWithAttachments>,
    private val saveImgList: List<String>
) {
    suspend fun run() {
        // If conversion yields null, the callback is never called.
        fragment.mViewModel.covertRichData()?.let {
            val folderName = fragment.getFolderName(it)
            val width = fragment.mRichRecyclerView?.measuredWidth ?: 0
            callback.onShareDataReturn(folderName, saveImgList, width, it)
        }
    }
}
