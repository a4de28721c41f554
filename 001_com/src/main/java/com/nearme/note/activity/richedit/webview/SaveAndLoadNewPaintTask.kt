/*
 * Runs housekeeping around saving a paint: it may reset the automatic attachment's summary, and
 * when no new paint info exists it logs paint usage time and closes the pop toolkit.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.statistics.OplusTrack

internal class SaveAndLoadNewPaintTask(
    private val switchEditPaint: Boolean,
    private val fragment: WVNoteViewEditFragment,
    private val newPaintInfo: PaintInfo?,
) {

    public fun run() {
        // Skipped when switching to edit another paint or when there is no automatic attachment.
        if (!switchEditPaint && fragment.mViewModel.autoAttachmentId != null) {
            val paintInfo = fragment.editingPaintInfo
            // A null editingPaintInfo also counts as a mismatch, since autoAttachmentId is
            // non-null here.
            if (paintInfo?.attachId != fragment.mViewModel.autoAttachmentId) {
                fragment.webViewContainer?.setSummaryVisibleDefault(fragment.mViewModel.autoAttachmentId)
                // With the summary hidden, the attachment is no longer the automatic one.
                PasteInfoFunction(fragment, 0).invoke("")
            }
        }
        if (newPaintInfo == null) {
            val popToolKit = fragment.popToolKit
            if (popToolKit != null && popToolKit.isShowing()) {
                val appContext = MyApplication.appContext
                // Elapsed time since fragment.paintEditTime; for example, 1000 then 4500 gives
                // 3500 ms.
                val timeMillis = System.currentTimeMillis() - fragment.paintEditTime
                val hashMap: MutableMap<String, String> = HashMap()
                hashMap["key_paint_use_time"] = timeMillis.toString()
                OplusTrack.onCommon(appContext, "2001033", "event_paint_use_time", hashMap)
                fragment.popToolKit?.dismiss()
            }
        }
    }
}
