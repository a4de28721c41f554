/*
 * Holds the attributes of a contact card and turns them into a flat JSONObject whose keys match
 * the property names one to one.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class ContactCardAttr(
    val attachId: String = "",
    val cardName: String = "",
    val copy: String = "",
    val name: String? = "",
    val phone: String? = "",
    val position: String? = "",
    val company: String? = "",
    val call: String = "",
    val save: String = "",
    val picWidth: Int = 0,
    val picHeight: Int = 0,
    val src: String
) {
    /**
     * 转jsonObject
     */
    fun toJsonObject(): JSONObject {
        // A null name, phone, position or company leaves its key out of the object, since
        // JSONObject.put with a null value removes the mapping.
        return JSONObject().apply {
            put("attachId", attachId)
            put("cardName", cardName)
            put("copy", copy)
            put("name", name)
            put("phone", phone)
            put("position", position)
            put("company", company)
            put("call", call)
            put("save", save)
            put("picWidth", picWidth)
            put("picHeight", picHeight)
            put("src", src)
        }
    }
}
