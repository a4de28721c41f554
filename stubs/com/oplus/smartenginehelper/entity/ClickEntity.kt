// Stand-in for the card engine helper's click entities (outside SDK, not in the tree): what a tap on a card view starts, as JSON.
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

abstract class ClickEntity(type: String) {
    protected val mJSONObject = JSONObject().put("type", type)
    private val params = JSONObject()
    private var flags = 0

    var packageName: String? = null
        set(value) {
            field = value
            mJSONObject.put("packageName", value)
        }
    var action: String? = null
        set(value) {
            field = value
            mJSONObject.put("action", value)
        }

    fun setParams(key: String, value: String) {
        params.put(key, value)
    }

    fun addFlag(flag: Int) {
        flags = flags or flag
    }

    fun toJSONObject(): JSONObject = JSONObject(mJSONObject.toString()).put("params", params).put("flags", flags)
}

/** Starts an activity: package, action, extras (params) and intent flags. */
class StartActivityClickEntity : ClickEntity("startActivity")

/** Calls a content provider: its uri, the call method and its extras (params). */
class ContentProviderClickEntity : ClickEntity("contentProvider") {
    var uri: String? = null
        set(value) {
            field = value
            mJSONObject.put("uri", value)
        }
    var method: String? = null
        set(value) {
            field = value
            mJSONObject.put("method", value)
        }
}
