/*
 * Holds two untyped slots and an integer kind, and when run casts the slots to the types that kind
 * expects and forwards them to one of several unrelated targets. These are cloud metadata version
 * clearing, an executor hand-off, third-log cancel handling, note-list search state, hand-paint
 * list padding, showing the soft keyboard, and ink conversion merging. The secondary constructor
 * fixes kind at 2. Every other kind comes from the primary constructor, and a kind that does not
 * match the slot types fails with ClassCastException only when run executes.
 */
package com.heytap.cloudkit.libsync.metadata

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.mspsdk.executor.MspExecutor
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryControllerPrepareThirdLogListener
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.galnolia.HTREngine.utils.LogUtil
import com.galnolia.calculator.ink.converter.InkJsonConverter
import com.galnolia.calculator.ink.editor.ConversionMerger
import com.galnolia.calculator.ink.editor.InkEditor
import com.galnolia.calculator.ink.editor.Selection
import com.galnolia.calculator.ink.model.Container

/**
 * The primary constructor takes second before first, so positional callers must follow that order.
 */
class DispatchRunnable(
    val second: Any?,
    val first: Any?,
    val kind: Int
) : Runnable {
    /**
     * Puts the controller in first and the summary text in second, which is the pairing the kind 2
     * branch casts to.
     */
    constructor(summaryController: ThirdLogSummaryController, summary: String) : this(
        first = summaryController,
        second = summary,
        kind = 2
    )

    override fun run() {
        // Any kind other than 0 to 5 falls to the else branch, which expects an ink editor and a
        // container.
        when (kind) {
            // For kind 0, second is the module string and first is the cloud data type.
            0 -> CloudMetaDataSyncMgr.runClearSysVersionByModule(
                second as String,
                first as CloudDataType
            )
            // The task is handed to the executor and runs on its thread.
            1 -> {
                val mainExecutor = second as MspExecutor
                val task = first as Runnable
                mainExecutor.execute(task)
            }
            2 -> ThirdLogSummaryControllerPrepareThirdLogListener.handleClientCancel(first as ThirdLogSummaryController, second as String)
            3 -> NoteListFragment.onSearchListStateObserved(
                first as NoteListFragment,
                second as Boolean
            )
            // second serves both as the receiver and as the first argument, and first is the list
            // whose padding is applied.
            4 -> (second as HandPaintNoteFragment).applyRvBottomPadding(
                second,
                first as RecyclerView
            )
            5 -> {
                val view = first as View
                val panel = second as NoteSelectPanelFragment
                val activity = panel.getActivity()
                // Returns early when the panel has no activity or its activity is finishing or
                // destroyed, because the insets controller needs the activity's window.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return
                }
                // Focus is requested only when the view lacks it, and the keyboard is then shown
                // for that same view.
                if (!view.hasFocus()) {
                    view.requestFocus()
                }
                // Show the soft keyboard unless it is already known to be visible.
                val isVisible = runCatching {
                    // runCatching turns any exception into null, and missing insets also give
                    // null, so both cases count as not visible and lead to a show request.
                    ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime())
                }.getOrNull()
                if (isVisible != true) {
                    WindowCompat.getInsetsController(activity.window, view).show(WindowInsetsCompat.Type.ime())
                }
            }
            else -> {
                val target = second as InkEditor
                val container = first as Container
                // Captures a failure from the merge, logging or history push so that it can be
                // sent to the editor's notifyError. A failure before pushHistory means no history
                // entry is added.
                var caughtError: Throwable? = null
                try {
                    val converted = ConversionMerger.mergeResults(
                        container,
                        target.getConvertedElement(),
                        target
                    )
                    LogUtil.i("Editor", "Converted:%s".format(InkJsonConverter.encode(converted)))
                    // The merged element is recorded in history as a Selection with an empty
                    // second list.
                    target.pushHistory(Selection(converted, emptyList()))
                } catch (th: Throwable) {
                    caughtError = th
                }
                caughtError?.let { target.notifyError(it) }
            }
        }
    }
}
