/*
 * Copies a third-party log image attachment through RichDataClipboardManager, then runs the
 * optional callback on the main dispatcher once the copy call returns.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DataOperatorController.copyThirdLogImage(context: Context, attachment: Attachment, block: (() -> Unit)?) {
    RichDataClipboardManager.copyThirdLogImg(context, attachment)
    withContext(Dispatchers.Main) {
        block?.invoke()
    }
}
