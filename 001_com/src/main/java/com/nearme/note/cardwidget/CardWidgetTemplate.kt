/*
 * Resolves a local image path to a content URI through the app's FileProvider and grants read
 * access on it to each given package. A missing thumbnail file is swapped for its placeholder file
 * first.
 */
package com.nearme.note.cardwidget

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.oplus.note.logger.NoteLoggers
import java.io.File

fun writeFileProvider(context: Context, packageNames: List<String>, path: String): Uri? {
    val file = File(path)
    var uri: Uri? = null
    // Fall back to the placeholder image when the thumbnail is missing
    val src = if(!file.exists() && path.endsWith("_thumb.png")) {
        path.replace("_thumb.png", "_placeholder.png")
    }else {
        path
    }
    // Any failure is logged and the current uri is returned. If getUriForFile fails, that is null.
    // If a later permission grant throws, the URI already built is still returned, and the
    // remaining packages get no grant.
    runCatching {
        uri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(src))
        packageNames.forEach { context.grantUriPermission(it, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
    }.onFailure { e ->
        NoteLoggers.untitledLogger.error("writeFileProvider", "writeFileProvider error: ", e)
    }
    return uri
}
