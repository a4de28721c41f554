// Stand-in for the card engine helper's DSL coder (outside SDK, not in the tree): collects, per view id, what a card shows, as JSON.
package com.oplus.smartenginehelper.dsl

import com.oplus.smartenginehelper.entity.ContentProviderClickEntity
import com.oplus.smartenginehelper.entity.StartActivityClickEntity
import org.json.JSONObject

class DSLCoder {
    private val views = JSONObject()

    private fun view(viewId: String): JSONObject = views.optJSONObject(viewId) ?: JSONObject().also { views.put(viewId, it) }

    fun setVisibility(viewId: String, visibility: Int) {
        view(viewId).put("visibility", visibility)
    }

    fun setTextViewText(viewId: String, text: CharSequence) {
        view(viewId).put("text", text.toString())
    }

    fun setImageViewResource(viewId: String, resource: String) {
        view(viewId).put("src", resource)
    }

    fun setCustomData(viewId: String, key: String, value: Any) {
        view(viewId).put(key, value)
    }

    fun setOnClickStartActivity(viewId: String, entity: StartActivityClickEntity) {
        view(viewId).put("onClick", entity.toJSONObject())
    }

    fun setOnClickStartContentProvider(viewId: String, entity: ContentProviderClickEntity) {
        view(viewId).put("onClick", entity.toJSONObject())
    }

    /** What the card is to show: each view id with its settings. */
    fun toJSONObject(): JSONObject = views

    override fun toString(): String = views.toString()
}
