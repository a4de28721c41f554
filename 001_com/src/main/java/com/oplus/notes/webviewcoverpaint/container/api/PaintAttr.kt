/*
 * Holds one paint element's attributes and converts them into a JSON object with one key per
 * field, each key named after its field.
 */
package com.oplus.notes.webviewcoverpaint.container.api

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
    val needShowTips: Boolean,
) {

    @Keep
    fun toJsonObject(): JSONObject {
        // A new object is built on every call, and since no field is nullable, all eight keys are
        // always present.
        val jsonObject = JSONObject()
        jsonObject.put("paintId", paintId)
        jsonObject.put("paintSrc", paintSrc)
        jsonObject.put("attachId", attachId)
        jsonObject.put("imageSrc", imageSrc)
        jsonObject.put("imageWidth", imageWidth)
        jsonObject.put("imageHeight", imageHeight)
        jsonObject.put("tips", tips)
        jsonObject.put("needShowTips", needShowTips)
        return jsonObject
    }
}
