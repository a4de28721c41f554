/*
 * Holds a file card's attributes and converts them into a JSONObject, writing most properties
 * under keys named like them.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONObject

@Keep
data class FileCardData(
    val src: String,
    val attachId: String,
    val docAttachId: String,
    val fileName: String? = null,
    val filePath: String? = null,
    val fileSize: Long = 0,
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
     * 转jsonObject
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("src", src)
            put("attachId", attachId)
            put("docAttachId", docAttachId)
            // Nullable fields that are null are left out, since JSONObject.put with null removes
            // the key.
            put("fileName", fileName)
            put("filePath", filePath)
            put("fileSize", fileSize)
            put("fileDate", fileDate)
            put("fileType", fileType)
            put("fileUrl", fileUrl)
            // searchList and searchAttachId are written only when the list has entries, and the
            // list goes out as text, so "a" and "b" become the string ["a","b"] rather than a
            // nested array.
            if (!searchList.isNullOrEmpty()) {
                val jsonArray = JSONArray(searchList)
                put("searchList", jsonArray.toString())
                put("searchAttachId", searchAttachId)
            }
            put("docThumbnail", docThumbnail)
        }
    }
}
