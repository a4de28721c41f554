/*
 * Describes a paint and its image, and writes every property into a JSONObject whose keys match
 * the property names.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class PaintAttr(
    val paintId: String,
    val paintSrc: String,
    val attachId: String,
    val imageSrc: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val tips: String,
    val needShowTips: Boolean
) {
    /**
     * Builds a new object on each call; Int and Boolean values go in as JSON numbers and booleans.
     */
    fun toJsonObject(): JSONObject = JSONObject().apply {
        put("paintId", paintId)
        put("paintSrc", paintSrc)
        put("attachId", attachId)
        put("imageSrc", imageSrc)
        put("imageWidth", imageWidth)
        put("imageHeight", imageHeight)
        put("tips", tips)
        put("needShowTips", needShowTips)
    }
}
