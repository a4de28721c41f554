/*
 * Shows one limit toast after a paste of type 3 when attachments, text or both exceeded a limit;
 * other paste types, or no exceeded limit, show nothing.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.richtext.core.utils.RichUiHelper

fun WVNoteViewEditFragment.handleLimitToastOnImgTextPaste(
    pastType: Int,
    attachmentExceeds: Boolean,
    isTextTruncated: Boolean
) {
    if (pastType == 3) {
        if (attachmentExceeds || isTextTruncated) {
            // Both flags choose the combined message, truncation alone the text message, and
            // otherwise the attachment message.
            val resId = when {
                attachmentExceeds && isTextTruncated -> R.string.toast_ai_copy_text_and_attachment_exceed
                !attachmentExceeds -> R.string.toast_ai_copy_text_exceed
                else -> R.string.toast_ai_copy_attachment_exceed
            }
            RichUiHelper.showToast(
                context?.applicationContext,
                resId
            )
        }
    }
}
