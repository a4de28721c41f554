/*
 * Reports the selected_content_second_menu event through StatisticsCallSummary, letting a map
 * saved by onSaveCommon replace the map passed to the next onCommon call.
 */
package com.valberen.vfxsdk.doodleengine.statics

object SelectedContentSecondMenuEvent {
    const val EVENT_ID = "selected_content_second_menu"
    const val filedAction = "action"
    const val filedFunction = "function"
    const val filedFromSourceApp = "from_source_app"
    const val filedPicType = "pic_type"
    const val filedInsertWay = "insert_way"

    private var logMap: MutableMap<String, String>? = null

    fun onCommon(logMap: MutableMap<String, String>) {
        with(StatisticsCallSummary) {
            // 有保存的打点信息时，优先上报保存的信息
            val map = SelectedContentSecondMenuEvent.logMap ?: logMap
            // Cleared before reporting, so a saved map is used for one report only and later calls
            // fall back to their own map.
            SelectedContentSecondMenuEvent.logMap = null
            // Writes into whichever map was chosen, overwriting any from_source_app value the
            // caller put there.
            map[filedFromSourceApp] = currentAppName
            onCommon(EVENT_ID, map)
        }
    }

    //保存打点信息
    fun onSaveCommon(logMap: MutableMap<String, String>) {
        this.logMap = logMap
    }
}
