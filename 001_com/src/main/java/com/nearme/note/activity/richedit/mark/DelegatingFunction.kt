/*
 * Acts as a one-argument callback that picks one of eleven handlers by the integer kind: kinds 0
 * to 9 and an else branch for every other value. Each handler casts target to the type it expects
 * and casts arg to its own type. Most handlers work on the target's views, view models or
 * preferences and return Unit. Kind 0 returns a Boolean, and kinds 4, 5 and 6 return whatever the
 * call they make returns.
 */
package com.nearme.note.activity.richedit.mark

import android.util.Log
import android.view.View
import androidx.core.util.Pair
import com.nearme.note.MyApplication
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.repoproxy.TodoRepoProxy
import com.nearme.note.util.postValueSafe
import com.oplus.cloudkit.SyncManager
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.sub.ToolbarHorizontalRuleView
import java.util.Date

/**
 * Single-argument callback that forwards to one of several handlers, chosen by [kind],
 * passing [target] as the receiver of the handler.
 */
class DelegatingFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * Nothing checks that kind and target belong together, so a mismatched pair fails with
     * ClassCastException. A null arg in a branch that uses !! fails with NullPointerException.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Tests whether the list holds the mark's showTime and returns that Boolean.
            0 -> return (target as List<*>).contains((arg as ThirdLogMark?)!!.showTime)
            1 -> {
                val fragment = target as NoteListFragment
                val text = arg as String?
                if (!text.isNullOrEmpty() && fragment.sharedViewModel.isSearch.value == true) {
                    fragment.noteListViewModel.search(text)
                } else {
                    fragment.noteListViewModel.noteItemSearchList.postValueSafe(ArrayList())
                }
                return Unit
            }
            2 -> {
                (target as NoteListViewModel).searchText.value = arg as String?
                return Unit
            }
            3 -> {
                val fragment = target as TodoFragment
                val event = arg as Pair<*, *>?
                val delayMillis: Long = (event!!.second as Int?)?.toLong() ?: 0
                fragment.binding?.bounceLayout?.postDelayed({
                    // Binding is read again when the task runs, not captured, so a binding that
                    // became null by then skips both steps.
                    fragment.binding?.bounceLayout?.setRefreshCompleted()
                    fragment.showRefreshTips(event.first as String?)
                }, delayMillis)
                return Unit
            }
            4 -> return NewPaintFragment.onAttachmentObserved(target as NewPaintFragment, arg as Attachment?)
            5 -> return PaintFragment.onStrokeAlphaChanged(target as PaintFragment, arg as Int?)
            // This kind ignores arg.
            6 -> return (target as TodoRepoProxy).mTodoRepository.getTomorrow()
            7 -> {
                val manager = target as CloudKitSyncGuidManager
                val state = arg as Int?
                manager.syncNetworkMode = state!!
                val callback = manager.syncStateCallback
                if (callback != null) {
                    callback.refreshViewState(state!!)
                }
                // The close state only refreshes the subtitle tip; it skips the observer replay
                // and the preference write and leaves hasReceivedState unchanged.
                if (state!! == CloudKitSdkManager.closeState) {
                    manager.getSubTitleView()?.refreshSyncTip()
                } else {
                    // The flag is set only after this check, so the first non-close state just
                    // records arrival and later ones replay current values.
                    if (manager.hasReceivedState) {
                        // Re-deliver the current status to every tracked observer.
                        for (data in SyncManager.statusObservers.toList()) {
                            val value = data.value
                            if (data.hasActiveObservers() && value != null) {
                                data.postValueSafe(value)
                            }
                        }
                    }
                    manager.hasReceivedState = true
                    // The preference is written only while the fragment is attached.
                    if (manager.fragment.isAdded) {
                        val editor = MyApplication.appContext
                            .getSharedPreferences("note_mode", 0).edit()
                        editor.putLong("ignore_time_key", -1L)
                        editor.apply()
                    }
                }
                return Unit
            }
            8 -> {
                val fragment = target as NotebookFragment
                // Arg is cast to a non-null Boolean, so null throws; false changes nothing.
                if (arg as Boolean) {
                    fragment.toggleSelectionMode()
                }
                return Unit
            }
            9 -> {
                val richTextToolPanel = target as RichTextToolPanel
                val colorPicker = arg as RichTextToolPanelViewModel.TextColorPicker?
                NoteLoggers.logger.log(Log.DEBUG, "RichTextToolPanel", "activatedUnderLineColorPicker observe:$colorPicker")
                // A picker activates the underline button and tints the picker button with its
                // color, but only when the picker button exists.
                if (colorPicker != null) {
                    val pickerButton = richTextToolPanel.underlineColorPickerButton
                    if (pickerButton != null) {
                        richTextToolPanel.underlineButton?.isActivated = true
                        RichTextToolPanel.applyColorFilter(
                            pickerButton,
                            richTextToolPanel.underlineButton,
                            colorPicker.color,
                            null
                        )
                    }
                } else {
                    // No picker: the button is deactivated, a visible table menu is hidden, and
                    // the title scrolls after 300 ms.
                    richTextToolPanel.underlineButton?.isActivated = false
                    val viewModel = richTextToolPanel.viewModel
                    if (viewModel != null && viewModel.isTableMenuVisible?.value == true) {
                        richTextToolPanel.viewModel?.isTableMenuVisible?.value = false
                    }
                    richTextToolPanel.underlineButton?.postDelayed({
                        // The title scrolls to its first child's width, bringing the end of the
                        // content into view; with no scroll view or child nothing moves.
                        val width = richTextToolPanel.titleScrollView?.getChildAt(0)?.width
                        if (width != null) {
                            richTextToolPanel.titleScrollView?.scrollTo(width, 0)
                        }
                    }, 300L)
                }
                return Unit
            }
            else -> {
                val horizontalRuleView = target as ToolbarHorizontalRuleView
                val style = arg as String?
                val ruleId = horizontalRuleView.ruleStyles.entries.firstNotNullOfOrNull { entry ->
                    if (entry.value == style) entry.key else null
                }
                var viewById: View? = null
                if (ruleId != null) {
                    viewById = horizontalRuleView.findViewById(ruleId)
                }
                // The old selection is cleared before the new one is stored, so at most one view
                // stays selected.
                horizontalRuleView.selectedView?.isSelected = false
                horizontalRuleView.selectedView = viewById
                viewById?.isSelected = true
                return Unit
            }
        }
    }
}
