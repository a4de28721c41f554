/*
 * Turns an attachment's absolute path into a content URI through FileProvider and records a
 * "share" file menu action for that URI with ExternalFileStatisticUtils.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import androidx.core.content.FileProvider
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.oplus.note.repo.note.entity.Attachment
import java.io.File

suspend fun DataOperatorController.shareWVAttachment(attachment: Attachment, context: Context) {
    (attachment.absolutePath(context))?.let {
        FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(it))!!.let { uri ->
            ExternalFileStatisticUtils.onFileMenuAction(uri, "share")
        }
    }
}
