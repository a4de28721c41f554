// Stand-in for the card engine helper's drawable entity (outside SDK, not in the tree): a drawable described as JSON.
package com.oplus.smartenginehelper.entity

import org.json.JSONObject

open class DrawableEntity {
    protected val mJSONObject = JSONObject()

    fun toJSONObject(): JSONObject = mJSONObject
}
