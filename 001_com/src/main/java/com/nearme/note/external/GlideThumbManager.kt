/*
 * Maps a document file name to a fallback icon through the extension tables in DocIconConfig.
 * getDefaultThumbnail returns the icon as a resource URI string built from the application package
 * name. getDefaultThumbnailDrawable loads the icon as a Drawable. checkRelease only writes a debug
 * log entry.
 */
package com.nearme.note.external

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import com.nearme.note.util.FilenameUtils
import com.oplus.note.doc.thumbnail.api.R
import com.oplus.note.doc.thumbnail.config.DocIconConfig
import com.oplus.note.logger.NoteLoggers

/**
 * Glide manage
 */
object GlideThumbManager {

    const val GLIDE_CACHE_DIR = "/image_manager_disk_cache/"

    private const val TAG = "GlideThumbManager"

    const val MAX_SIZE = 3

    fun checkRelease(tag: String = "") {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "checkRelease $tag"
        )
    }

    fun getDefaultThumbnail(context: Context, fileName: String): String {
        val extToPath = DocIconConfig.extensionToIconPath
        // An empty name skips the extension lookup and goes straight to the unknown-document icon
        // path.
        return if (fileName.isEmpty()) {
            "/android.resource://" + context.applicationContext.packageName + "/drawable/ic_doc_unknown"
        } else {
            // A null extension becomes empty. Any extension the table does not map falls back to
            // /drawable/ic_doc_unknown under the package's resource URI.
            val ext = FilenameUtils.getExtension(fileName).orEmpty()
            val iconPath = extToPath.getOrDefault(ext, "/drawable/ic_doc_unknown")
            "/android.resource://" + context.applicationContext.packageName + iconPath
        }
    }

    fun getDefaultThumbnailDrawable(context: Context, fileName: String): Drawable? {
        val extToRes = DocIconConfig.extensionToIconRes
        // Same lookup as above, but against resource ids, with R.drawable.ic_doc_unknown as the
        // default.
        val ext = FilenameUtils.getExtension(fileName).orEmpty()
        val defaultIcon = R.drawable.ic_doc_unknown
        return ContextCompat.getDrawable(context, extToRes.getOrDefault(ext, defaultIcon))
    }
}
