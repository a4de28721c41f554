/*
 * Describes a document search result whose highlight list holds only its content highlight. It
 * also keeps a fixed extension-to-FileType map and a helper that finds a file's extension from its
 * path, or else from the content resolver's MIME type.
 */
package com.oplus.dmp.sdk.aiask.data

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap

/**
 * 有关显示搜索结果为文件相关的类的定义
 */
data class FileReference(
    val chunkID: Int = -1, // 文件片段id ，-1为无效值
    val path: String, // 文件路径
    val uri: String, // 文件的跳转uri
    val jumpPosition: String, // 点击后跳转到指定位置参数字符串
    val fileNameHighlight: StringHighlight? = null, // 文件名称高亮信息,可为null
    val type: Int, // 类型
    val title: String, // 文件标题
    val titleHighlight: StringHighlight? = null, // 文件标题高亮信息,可为null
    val lastModified: Long, // 文件最近修改时间
    val size: Long, // 文件大小
    val source: Int = -1, // 搜索来源，-1为无效值
    val thumbnailUri: String = "", // 预览图标识
    val fileType: FileType = FileType.TYPE_TXT, // 文件类型
    val contentHighlight: StringHighlight? = null, // 文件内容高亮信息,可为null
) : Reference(QueryScope.DOCUMENT) {

    /**
     * Builds a new list on each call, holding contentHighlight or nothing when it is null; the
     * file name and title highlights are never added.
     */
    override fun getHighlights(): List<StringHighlight> =
        ArrayList<StringHighlight>().apply {
            contentHighlight?.let {
                add(it)
            }
        }

    enum class FileType(val value: Int) {
        TYPE_DOC(0),
        TYPE_PDF(1),
        TYPE_PPT(2),
        TYPE_TXT(3),
        TYPE_EXCEL(4)
    }

    companion object {
        /**
         * Keys are lowercase and have no dot, and HashMap lookup is case-sensitive.
         */
        val fileExtensionTypeMap: HashMap<String, FileType> = hashMapOf(
            "doc" to FileType.TYPE_DOC,
            "docx" to FileType.TYPE_DOC,
            "ppt" to FileType.TYPE_PPT,
            "pptx" to FileType.TYPE_PPT,
            "xls" to FileType.TYPE_EXCEL,
            "xlsx" to FileType.TYPE_EXCEL,
            "pdf" to FileType.TYPE_PDF,
            "txt" to FileType.TYPE_TXT
        )

        fun getFileExtensionFromUri(contentResolver: ContentResolver, uri: Uri, path: String): String? {
            // The path wins whenever it has a dot; for "/docs/report.final.pdf" the last dot gives
            // "pdf".
            val lastDotIndex = path.lastIndexOf('.')
            if (lastDotIndex != -1) {
                return path.substring(lastDotIndex + 1)
            }
            // Reached only for dotless paths; returns null when the resolver reports no type or
            // MimeTypeMap has no extension for it.
            val mime = contentResolver.getType(uri)
            if (mime != null) {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)?.let { return it }
            }
            return null
        }
    }
}
