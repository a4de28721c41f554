/*
 * Turns an attachment's absolute path into a content URI through FileProvider and records a "save"
 * file menu action for that URI with ExternalFileStatisticUtils.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import androidx.core.content.FileProvider
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.oplus.note.repo.note.entity.Attachment
import java.io.File

suspend fun DataOperatorController.saveWVAttachment(attachment: Attachment, context: Context) {
    (attachment.absolutePath(context)).let {
        // The authority must match a FileProvider declared for the app, and the file must sit
        // under one of its configured paths, or getUriForFile throws.
        FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(it))!!.let { uri ->
            ExternalFileStatisticUtils.onFileMenuAction(uri, "save")
        }
    }
}
