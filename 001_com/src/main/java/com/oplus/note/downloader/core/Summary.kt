/*
 * Holds metadata for one downloadable resource. Every parameter has a default, so Kotlin also
 * provides a no-argument constructor, and unset fields stay empty strings, zeros or empty
 * FileInfo.
 */
package com.oplus.note.downloader.core

import androidx.annotation.Keep

@Keep
data class Summary(
    val id: String = "",
    val aid: String = "",
    val versionCode: Long = 0,
    val parent: String = "",
    val status: String = "",
    val publishedTime: Long = 0,
    val resourceName: String = "",
    val screenType: String = "",
    val preview: FileInfo = FileInfo(),
    val thumbnail: FileInfo = FileInfo(),
    val thumbnailBlack: FileInfo = FileInfo(),
    val fileInfo: FileInfo = FileInfo(),
    val section: String = ""
) {
    /**
     * Describes one file by path, md5 and size, all empty or zero by default.
     */
    @Keep
    data class FileInfo(val path: String = "", val md5: String = "", val size: Long = 0)
}
