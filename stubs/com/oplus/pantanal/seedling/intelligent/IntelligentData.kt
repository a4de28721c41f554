// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.intelligent

import org.json.JSONObject

/** Stand-in for the seedling SDK's intelligent-data event, sent to the recommendation service. */
class IntelligentData(
    val timestamp: Long,
    val eventCode: Int,
    val event: String,
    val data: JSONObject?,
) {
    override fun toString(): String = "IntelligentData(event=$event, eventCode=$eventCode, ts=$timestamp)"
}
