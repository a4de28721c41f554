package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONObject

/**
 * Represents the data of a FileCard. It contains information about the file, including its name,
 * path, size, date, type, and URL. Additionally, it has a search list
 * and a search attachment id.
 */
@Keep
data class FileCardData(
    val src: String,
    val attachId: String,
    val docAttachId: String,
    val fileName: String? = null,
    val filePath: String? = null,
    val fileSize: Long = 0L,
    val fileDate: String? = null,
    val fileType: String? = null,
    val fileUrl: String? = null,
    val searchList: List<String>? = null,
    val searchAttachId: String? = null,
    val picWidth: Int = 0,
    val picHeight: Int = 0,
    val docThumbnail: String? = null
) {

    /**
     * Converts the FileCardData fields to a JSONObject.
     *
     * @return A JSONObject representing the FileCardData.
     */
    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("src", src)
        put("attachId", attachId)
        put("docAttachId", docAttachId)
        put("fileName", fileName)
        put("filePath", filePath)
        put("fileSize", fileSize)
        put("fileDate", fileDate)
        put("fileType", fileType)
        put("fileUrl", fileUrl)
        if (!searchList.isNullOrEmpty()) {
            put("searchList", JSONArray(searchList).toString())
            put("searchAttachId", searchAttachId)
        }
        put("docThumbnail", docThumbnail)
    }
}
