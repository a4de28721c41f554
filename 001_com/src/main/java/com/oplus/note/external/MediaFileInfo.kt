/*
 * Sorts a file into image, video, audio, document or other using its MIME type and, for some
 * checks, its file-name extension. Every check reads only the stored fields. An image MIME type
 * that also counts as a document is not treated as an image.
 */
package com.oplus.note.external

import android.net.Uri
import com.nearme.note.util.FilenameUtils

data class MediaFileInfo(
    val uri: Uri,
    val mimeType: String,
    val fileName: String,
    val fileSize: Long
) {
    fun isImage(): Boolean {
        return mimeType.startsWith("image/") && !isDocument()
    }

    fun isVideo(): Boolean {
        return mimeType in MimeTypeSets.videoMimeTypes
    }

    fun isAudio(): Boolean {
        // The extension comes from the file name, not the MIME type, so listed extensions are
        // rejected even under an audio MIME type.
        val extension = FilenameUtils.getExtension(fileName)
        return mimeType in MimeTypeSets.audioMimeTypes && extension !in MimeTypeSets.audioExcludedExtensions
    }

    fun isDocument(): Boolean {
        return mimeType in MimeTypeSets.documentMimeTypes || when (mimeType) {
            // Generic binary types still count as documents for these known document extensions
            "application/octet-stream" -> when (FilenameUtils.getExtension(fileName)) {
                "ofd", "xmind", "dwg", "pages", "numbers" -> true
                else -> false
            }
            else -> false
        }
    }

    fun isSupported(): Boolean {
        return isImage() || isVideo() || isAudio() || isDocument()
    }

    /**
     * The checks run in a fixed order and the first match wins. For example, a document-listed
     * MIME type that also passes isVideo is reported as "video".
     */
    fun getMediaType(): String {
        return when {
            isImage() -> "image"
            isVideo() -> "video"
            isAudio() -> "audio"
            isDocument() -> "document"
            else -> "other"
        }
    }
}
