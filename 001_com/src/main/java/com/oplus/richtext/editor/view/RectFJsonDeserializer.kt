/*
 * A Gson deserializer that builds a RectF from an object's left, top, right and bottom values.
 * Each value is read as dp and converted to pixels by RichUiHelper.dpToPxFloat. A null element
 * gives an empty RectF, a missing field counts as 0, and a non-object element makes asJsonObject
 * throw.
 */
package com.oplus.richtext.editor.view

import android.graphics.RectF
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.oplus.richtext.core.utils.RichUiHelper
import java.lang.reflect.Type

class RectFJsonDeserializer : JsonDeserializer<RectF> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RectF {
        return if (json == null) {
            RectF()
        } else {
            val jsonObject = json.asJsonObject
            RectF(
                RichUiHelper.dpToPxFloat(jsonObject["left"]?.asFloat ?: 0f),
                RichUiHelper.dpToPxFloat(jsonObject["top"]?.asFloat ?: 0f),
                RichUiHelper.dpToPxFloat(jsonObject["right"]?.asFloat ?: 0f),
                RichUiHelper.dpToPxFloat(jsonObject["bottom"]?.asFloat ?: 0f)
            )
        }
    }
}
