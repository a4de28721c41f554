/*
 * Inserts a dropped clip item's text through the callback and records drag statistics for it.
 * Nothing happens if the item has no text or no callback is given.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ClipData
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.ClipDataParseCallback
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.statistics.OplusTrack

internal fun doInsertTextType(receiver: WVDragAndDropHelper, item: ClipData.Item, callback: ClipDataParseCallback?) {
    item.text?.let {
        if (callback != null) {
            // Event 0 is always recorded. Event 1 follows in multi-window mode, or else event 2 in
            // a zoom window.
            StatisticsUtils.setEventDragInText(0)
            if (receiver.mIsInMultiWindowMode) {
                StatisticsUtils.setEventDragInText(1)
            } else if (OplusZoomWindowManagerProxy.isInZoomWindow(MyApplication.getApplication())) {
                StatisticsUtils.setEventDragInText(2)
            }
            it.let { text -> callback.insertClipDataText(text) }

            // The tracking event is sent only after the text has been handed to the callback.
            OplusTrack.onCommon(
                MyApplication.getAppContext(),
                "2001032",
                "event_quick_note_drag_text",
                null
            )
        }
    }
}
