/*
 * Logs a block selection change from the editor and records a paint statistic when a "paint" block
 * becomes selected. It also asks the recycler view for haptic feedback on every change.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.oplus.note.logger.NoteLoggers

@Suppress("LongParameterList", "NestedBlockDepth", "LongMethod", "CyclomaticComplexMethod", "CognitiveComplexMethod")
suspend fun onBlockSelectedStateChange(nodeName: String, selected: Boolean, fragment: WVNoteViewEditFragment) {
    NoteLoggers.getLogger().d("WVNoteViewEditFragment", "onBlockSelectedStateChange, nodeName:$nodeName, selected:$selected")
    if ((nodeName == "paint") && selected) {
        PaintNoteStatisticsHelper.onBlockOperation(
            fragment.context,
            1,
        )
    }
    // Feedback runs for both selection and deselection, and nothing happens when the recycler view
    // is null.
    fragment.mRichRecyclerView?.performHapticFeedback(
        303,
        0,
    )
}
