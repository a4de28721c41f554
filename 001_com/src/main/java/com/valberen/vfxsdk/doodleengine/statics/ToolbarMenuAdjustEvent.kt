/*
 * Event ID and source-app key for StatisticsCallSummary.onToolbarMenuAdjust.
 */
package com.valberen.vfxsdk.doodleengine.statics

object ToolbarMenuAdjustEvent {
    const val EVENT_ID = "toolbar_menu_adjust"
    const val filedFromSourceApp = "from_source_app"
}
