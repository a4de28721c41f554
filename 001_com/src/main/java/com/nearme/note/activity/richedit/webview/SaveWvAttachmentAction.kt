/*
 * Saves one web view attachment through the controller. It then records an attachment menu click
 * statistic with the helper's view type, action code 4 and the save result, and shows that same
 * result to the user.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.DataOperatorController
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.util.AttachmentMenuStatiscsUtils

internal suspend fun WVNoteViewEditFragmentUiHelper.saveWvAttachmentAction(
    controller: DataOperatorController,
    fragment: WVNoteViewEditFragment,
    richData: RichData,
    data: Data,
    uiHelper: WVNoteViewEditFragmentUiHelper
) {
    val result = controller.saveWVAttachment(fragment.context, richData, data)
    AttachmentMenuStatiscsUtils.setEventClickAttachmentsMenuWV(
        uiHelper.viewType,
        4,
        result
    )
    uiHelper.showWVSaveResult(fragment, fragment.context, richData, data, result)
}
