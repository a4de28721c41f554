/*
 * Receives integer status values from a flow and updates the edit fragment's web view container in
 * response. Each value is logged first. Nothing else happens while the fragment is saving its note
 * and doodle. When the web view is pending destruction, values 1 and -1 both set the container's
 * dark mode, and other values change nothing.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.flow.FlowCollector

class HtmlExportCollector(
    private val fragment: WVNoteViewEditFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "exeGetHtmlIng :" + value + " " + this.fragment.isPendingDestroyWebView + " " + this.fragment.saveingNoteAndDoodle)
        if (!this.fragment.saveingNoteAndDoodle) {
            // This is null when there is no drag-and-drop helper, which leaves dark mode off
            // below.
            val dragType = this.fragment.mAttachmentDragAndDropHelper?.currentDragType
            // Dark mode is on only when the drag type is exactly 2. For example, a drag type of 1
            // or null passes false.
            if (value == 1 && this.fragment.isPendingDestroyWebView) {
                val webViewContainer = this.fragment.webViewContainer
                if (webViewContainer != null) {
                    webViewContainer.setDarkMode(dragType != null && dragType == 2)
                }
            }
            if (value == -1 && this.fragment.isPendingDestroyWebView) {
                val webViewContainer = this.fragment.webViewContainer
                if (webViewContainer != null) {
                    webViewContainer.setDarkMode(dragType != null && dragType == 2)
                }
            }
        }
    }
}
