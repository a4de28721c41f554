/*
 * Holds an id, a score, a label and an optional English label, parsed from a JSON object. A null
 * object or a JSONException yields null.
 */
package com.oplus.rensalia.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class LabelResult(val id: Int = -1, val score: Float = 0.0f, val label: String = "", val enLabel: String = "") {
    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject?): LabelResult? {
            return if (jsonObj == null) null
            else try {
                val id = jsonObj.getInt("id")
                val score = jsonObj.getDouble("score").toFloat()
                val label = jsonObj.getString("label")
                // enLabel is optional, because optString returns its default rather than throwing
                // when the key is missing. id, score and label are required.
                val enLabel = jsonObj.optString("enLabel")
                LabelResult(id, score, label, enLabel)
            } catch (jsonE: JSONException) {
                null
            }
        }
    }

    override fun toString(): String {
        return "LabelResult[id:${id}, score:${score}, label:${label}, enLabel:${enLabel}]"
    }
}
