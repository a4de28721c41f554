// Stand-in for the AI ask SDK's hint string table (com.oplus.support.dmp.aiask.utils.HintStringMap), written from its caller:
// host hint resource ids mapped to the SDK's own strings; ids not in the table are used as they are.
package com.oplus.support.dmp.aiask.utils

object HintStringMap {
    val hintMap: MutableMap<Int, Int> = HashMap()
}
