/*
 * Saves each block's attachment into the note between the save-start and save-result UI updates,
 * then reports how many saves succeeded.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData

internal suspend fun WVNoteViewEditFragment.saveBlocksAttachments(datas: List<Data>, note: RichData) {
    mUiHelper.showWVSaveStart(this, mEditFrame)
    // count calls every save even after a failure. saveSuccess is the number that returned true,
    // for example 2 when one of three fails.
    val saveSuccess = datas.count { data ->
        mViewModel.dataController.saveWVAttachment(context, note, data)
    }
    // first() throws on an empty list, so callers must pass at least one block.
    mUiHelper.showWVSaveResult(this, context, note, datas.first(), saveSuccess)
}
