/*
 * Gson deserializer that builds a RectF from a JSON object whose left, top, right and bottom
 * values are in dp, converting each to pixels through UiHelper.dp2px.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.RectF
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.nearme.note.view.helper.UiHelper
import java.lang.reflect.Type

class RectFDeserializer : JsonDeserializer<RectF> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RectF {
        // Null gives an empty RectF; missing keys become 0 below, and a non-object element makes
        // asJsonObject throw.
        if (json == null) return RectF()
        val dpMap = json.asJsonObject.let {
            RectF(
                UiHelper.dp2px(it["left"]?.asFloat ?: 0f).toFloat(),
                UiHelper.dp2px(it["top"]?.asFloat ?: 0f).toFloat(),
                UiHelper.dp2px(it["right"]?.asFloat ?: 0f).toFloat(),
                UiHelper.dp2px(it["bottom"]?.asFloat ?: 0f).toFloat(),
            )
        }
        return dpMap
    }
}
