/*
 * Places a prepared picture attachment into the note along one of two paths. In overlay (paint)
 * mode it only asks the paint presenter to scroll into view with an AigcProcessAction that carries
 * the file and callbacks, and the web item list is left untouched. Otherwise it adds the item to
 * note.webItems, optionally switches the editor to edit mode, and asks the web view to insert the
 * image after afterAttachId.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.heytap.cloud.sdk.base.SdkUtils
import helper.shared.fragment.edit.EditOverlayHelper

internal fun aiPaintInsert(
    fragment: WVNoteViewEditFragment,
    newPicAttachment: Attachment,
    note: RichData,
    insertIndex: Int,
    needEnterEditMode: Boolean,
    afterAttachId: String,
    path: String,
    insertFailed: ((msg: String) -> Unit)?,
    insertComplete: (() -> Unit)?,
) {
    // paint mode
    if (EditOverlayHelper.isOverlayMode(fragment)) {
        // With no paint presenter, nothing happens and neither callback runs.
        fragment.newPaintPresenter?.let {
            it.scrollPaintToVisible(
                AigcProcessAction(
                    fragment,
                    newPicAttachment,
                    path,
                    insertFailed,
                    insertComplete
                )
            )
        }
        return
    }

    // update ui
    val newItem = Data(2, attachment = newPicAttachment)
    // insertIndex must lie in 0..webItems.size for this add to succeed.
    note.webItems.add(insertIndex, newItem)

    // update note
    val isWebViewReadOnly = SdkUtils.isViewMode2(fragment)
    if (needEnterEditMode) {
        val richEditor = fragment.mRichEditor
        val toolBar = richEditor?.mToolbar
        if (richEditor != null && toolBar?.isEditModeActive() == true) {
            // in edit mode, do nothing
        } else {
            // enter edit mode
            fragment.mViewModel.mCurrentUiMode.enterEditMode(
                richEditor = fragment.mRichEditor
            )
            // webview insert new line
            if (isWebViewReadOnly) {
                fragment.webViewContainer?.let {
                    it.focus(1, "")
                }
            }
        }
    }

    // webview insert image
    WVAttachmentUtils.insertImage(
        newPicAttachment,
        fragment.webViewContainer,
        true, null, false, true,
        registerEventReporter = false,
        afterAttachId,
        AiPaintInsertCallback(newPicAttachment, afterAttachId, fragment, insertComplete)
    )
}
