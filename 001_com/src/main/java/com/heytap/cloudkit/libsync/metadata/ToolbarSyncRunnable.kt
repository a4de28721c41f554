/*
 * Runs one of two jobs, chosen by the constructor used. Kind 0 starts a metadata recovery through
 * CloudMetaDataSyncMgr.startRecoveryNoIpc. Kind 1 widens up to three toolbar text views so that
 * they share the leftover width. The seven fields mean different things in each mode: width is a
 * recovery argument in kind 0 but the total available width in kind 1, and dataType and metadata
 * hold text views in kind 1. Because the primary constructor is private, kind always matches the
 * field types.
 */
package com.heytap.cloudkit.libsync.metadata

import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView

class ToolbarSyncRunnable private constructor(
    val kind: Int,
    val width: Int,
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val dataType: Any?,
    val metadata: Any?
) : Runnable {
    constructor(
        target: AigcTextToolbarView,
        payload: List<*>,
        width: Int,
        extra: TextView?,
        dataType: TextView?,
        metadata: TextView?
    ) : this(
        kind = 1,
        width = width,
        target = target,
        payload = payload,
        extra = extra,
        dataType = dataType,
        metadata = metadata
    )

    constructor(
        target: String,
        payload: String,
        extra: String,
        dataType: CloudDataType,
        width: Int,
        metadata: ICloudRecoveryMetaData
    ) : this(
        kind = 0,
        width = width,
        target = target,
        payload = payload,
        extra = extra,
        dataType = dataType,
        metadata = metadata
    )

    override fun run() {
        when (kind) {
            0 -> CloudMetaDataSyncMgr.startRecoveryNoIpc(
                target as String,
                payload as String,
                extra as String,
                dataType as CloudDataType,
                width,
                metadata as ICloudRecoveryMetaData
            )
            else -> {
                val toolbarView = target as AigcTextToolbarView
                val items = payload as List<*>
                val startTextView = extra as TextView?
                val centerTextView = dataType as TextView?
                val endTextView = metadata as TextView?
                var usedWidth = 0
                // Each item adds its width plus its start and end margins. Null items, and items
                // whose params carry no margins, add zero.
                for (item in items) {
                    val textView = item as TextView?
                    usedWidth += (textView?.width ?: 0) + ((textView?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) + ((textView?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
                }
                // The remaining space is shared evenly among the three text views.
                val freeSpace = ((width - usedWidth) - toolbarView.marginOffset) / 3
                NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcTextToolbarView", "handleTwoLines usedWidth: " + usedWidth +
                    " freeSpace:" + freeSpace)
                // A null view is skipped but is still counted in the divisor of three, so its
                // share goes unused.
                for (textView in listOf(startTextView, centerTextView, endTextView)) {
                    if (textView != null) {
                        // Requires ConstraintLayout params and throws otherwise. Reassigning
                        // layoutParams afterwards makes the view lay out again with the new width.
                        val layoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.width = textView.width + freeSpace
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcTextToolbarView", "handleTwoLines width:" + layoutParams.width)
                        textView.layoutParams = layoutParams
                    }
                }
            }
        }
    }
}
