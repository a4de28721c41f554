/*
 * Describes a contact card and writes it into a JSONObject whose keys equal the property names.
 * The card holds an attachment id, labels, optional contact fields, picture size and a source.
 * Only src has no default.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

import org.json.JSONException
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
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val result = JSONObject()
        result.put("attachId", attachId)
        result.put("cardName", cardName)
        result.put("copy", copy)
        // For the nullable name, phone, position and company, a null value makes put drop the key,
        // so the JSON leaves that key out instead of holding null.
        result.put("name", name)
        result.put("phone", phone)
        result.put("position", position)
        result.put("company", company)
        result.put("call", call)
        result.put("save", save)
        result.put("picWidth", picWidth)
        result.put("picHeight", picHeight)
        result.put("src", src)
        return result
    }
}
