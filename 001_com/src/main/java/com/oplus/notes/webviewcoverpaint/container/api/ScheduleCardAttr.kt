/*
 * Holds the attributes of a schedule card and serializes them into a JSONObject whose keys mirror
 * the property names, so the card data can be passed on as JSON.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
data class ScheduleCardAttr(
    val attachId: String = "",
    val cardName: String = "",
    val copy: String = "",
    val name: String? = "",
    val time: String? = "",
    val address: String? = "",
    val addEvent: String = "",
    val navigate: String = "",
    val picWidth: Int = 0,
    val picHeight: Int = 0,
    val src: String
) {
    /**
     * Every value is set under a fixed key, in declaration order.
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("attachId", attachId)
        jsonObject.put("cardName", cardName)
        jsonObject.put("copy", copy)
        // Name, time and address may be null, and org.json's put with a null value removes the
        // key, so a null name leaves no "name" entry at all.
        jsonObject.put("name", name)
        jsonObject.put("time", time)
        jsonObject.put("address", address)
        jsonObject.put("addEvent", addEvent)
        jsonObject.put("navigate", navigate)
        jsonObject.put("picWidth", picWidth)
        jsonObject.put("picHeight", picHeight)
        jsonObject.put("src", src)
        return jsonObject
    }
}
