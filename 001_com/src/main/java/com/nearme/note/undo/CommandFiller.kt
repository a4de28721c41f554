/*
 * Two-step contract for capturing an edit: fillBefore takes the rich data and focus before the
 * change, and fillAfter takes the state after it plus the attachment lists and an operator type.
 */
package com.nearme.note.undo

import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.Attachment
import db.FocusInfo

interface CommandFiller {
    /**
     * 触发存储命令快照前
     */
    fun fillBefore(data: RichData?, focusInfo: FocusInfo?)

    /**
     * 触发存储命令快照后
     */
    fun fillAfter(
        data: RichData?,
        focusInfo: FocusInfo?,
        picList: List<Pair<Int, Attachment>>?,
        subAttachmentList: List<Pair<Int, Attachment>>?,
        operatorType: Int
    )
}
