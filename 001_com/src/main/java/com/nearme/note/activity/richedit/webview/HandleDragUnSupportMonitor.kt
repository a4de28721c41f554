/*
 * Records drag statistics for a drop without inserting anything. Each text item produces the same
 * events as one inserted text drop, and each unsupported type is logged as an error unless the
 * selection is in a table.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.statistics.OplusTrack

internal fun handleDragUnSupportMonitor(
    receiver: WVDragAndDropHelper,
    textItemCount: Int,
    selectionInTable: Boolean,
    unSupportTypeList: List<String>
) {
    if (textItemCount > 0) {
        // A count of zero or less skips the loop. Two text items, for example, record event 0
        // twice.
        for (i in 0 until textItemCount) {
            StatisticsUtils.setEventDragInText(0)
            if (receiver.mIsInMultiWindowMode) {
                StatisticsUtils.setEventDragInText(1)
            } else if (OplusZoomWindowManagerProxy.isInZoomWindow(
                    MyApplication.getApplication()
                )
            ) {
                StatisticsUtils.setEventDragInText(2)
            }
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001032",
                "event_quick_note_drag_text",
                null
            )
        }
    }
    if (!selectionInTable) {
        // Duplicate type strings are each logged as a separate error event.
        unSupportTypeList.forEach { i -> StatisticsUtils.setEventDragInError(i) }
    }
}
