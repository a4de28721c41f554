/*
 * Describes a picture's id, size and source state, and converts them to a JSONObject.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class PictureAttr(
    val id: String,
    val width: Int,
    val height: Int,
    val srcExist: Boolean,
    val placeholderRelativePath: String? = null
) {
    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("id", id)
        put("width", width)
        put("height", height)
        put("srcExist", srcExist)
        // With the default null, JSONObject.put removes the key, so the output then has no
        // placeholderRelativePath entry.
        put("placeholderRelativePath", placeholderRelativePath)
    }
}
