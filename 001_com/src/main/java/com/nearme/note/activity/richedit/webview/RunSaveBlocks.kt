/*
 * Saves the given blocks' attachments through saveBlocksRunner rather than calling
 * saveBlocksAttachments directly, so the runner decides whether a new save starts.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData

internal suspend fun WVNoteViewEditFragment.runSaveBlocks(datas: List<Data>, note: RichData) {
    saveBlocksRunner.joinPreviousOrRun { saveBlocksAttachments(datas, note) }
}
