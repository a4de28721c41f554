/*
 * One-argument function object that receives a value, typically an observed one, and routes it to
 * receiver according to kind. Branches cast both receiver and the incoming value to fixed types,
 * so pairing a kind with the wrong receiver or value type throws ClassCastException. Several
 * branches end in Unit so that every arm yields Any?. Kind 0 ignores receiver, and kinds above 11
 * or below 0 ignore the value and call receiver as a no-argument function.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.main.MainFragment
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.setting.SettingSyncSwitchFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookChooseFragment
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.FileCode

import kotlin.Unit
import com.nearme.note.activity.richlist.RichNoteSummaryManager

class ResultReceiverCall(
    val receiver: Any?,
    /** Index of the call that [invoke] performs with [receiver] and the observed value. */
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? =
        when (kind) {
            // Ignores receiver and maps the incoming RichData to a LiveData looked up by its note
            // guid.
            0 -> com.nearme.note.model.RichNoteRepository.getByLocalIdAsLiveData((result as RichData).noteGuid)
            1 -> (receiver as QuickNoteListFragment).onFolderChanged(result as FolderInfo)
            // With a null callback, the safe call skips both the invocation and the String cast of
            // result.
            2 -> {
                (receiver as ((String) -> Any?)?)?.invoke(result as String)
                Unit
            }
            3 -> MainFragment.updateBottomMenuVisibility(receiver as MainFragment, result as Boolean)
            // Refreshes the list by setting a new pair only while no summary is being generated.
            // The fresh System.currentTimeMillis keeps successive pairs distinct from one another.
            4 -> {
                val vm = receiver as NoteListViewModel
                result as Long
                if (!RichNoteSummaryManager.instance.isGeneratingSummary()) {
                    vm.loadDataFlow.value = Pair(false, System.currentTimeMillis())
                }
                Unit
            }
            5 -> NewPaintFragment.onAttachmentChanged(receiver as NewPaintFragment, result as Attachment)
            6 -> PaintFragment.onPaintLoaded(receiver as PaintFragment, result as FileCode)
            7 -> (receiver as SettingSyncSwitchFragment).handleSwitchState(result as Int)
            8 -> (receiver as NotebookChooseFragment).updateFolderList(result as List<NotebookItem>)
            9 -> {
                val fragment = receiver as NotebookFragment
                // true maps to 1 and false maps to 0 for the folder's encrypted field.
                val encrypted = if (result as Boolean) 1 else 0
                NoteLoggers.logger.log(Log.DEBUG, "NotebookFragment", "setOnRecentDelEncryptCallBack")
                // Stops with Unit when the view model has no current folder.
                val folder = fragment.getViewModel().getCurrentFolder() ?: return Unit
                // The flag is written to the current folder object before the check below. It is
                // persisted through updateFolder only when the first selected item is the
                // recent-delete folder.
                folder.encrypted = encrypted
                // Guid of the first selected notebook item
                val guid = fragment.adapter?.items?.firstOrNull { it.selected }?.folder?.guid
                if (FolderFactory.isRecentDeleteFolder(guid)) {
                    fragment.getViewModel().updateFolder(folder)
                }
                Unit
            }
            10 -> (receiver as RichEditor).onToolbarHeightChanged(result as Int)
            11 -> {
                val panel = receiver as RichTextToolPanel
                // A non-null state activates the wavy-line button and tints the picker button with
                // its colour. A null state deactivates the button, closes an open colour picker
                // and restores the default tint later.
                val state = result as RichTextToolPanelViewModel.TextColorPicker?
                NoteLoggers.logger.log(Log.DEBUG, "RichTextToolPanel", "activatedWaveLineColorPicker observe:$state")
                if (state != null) {
                    val button = panel.wavyLineColorPickerButton
                    if (button != null) {
                        panel.wavyLineButton?.isActivated = true
                        RichTextToolPanel.applyColorFilter(button, panel.wavyLineButton, state.color, null)
                    }
                } else {
                    panel.wavyLineButton?.isActivated = false
                    // Writes false only when the picker is showing, which avoids a redundant
                    // update to observers.
                    if (panel.viewModel?.isColorPickerShowing?.value == true) {
                        panel.viewModel?.isColorPickerShowing?.value = false
                    }
                    // The tint is reapplied after 300 ms. The picker button is read again when the
                    // runnable fires, so a button that has become null by then is skipped.
                    panel.wavyLineButton?.postDelayed({
                        // The picker button shows the preferred wavy-line colour again, green when
                        // the view model has none.
                        val color = panel.viewModel?.getUseWavyLineColorPicker(panel.context)?.color
                            ?: panel.context.getColor(com.oplus.richtext.core.R.color.text_pick_color_green)
                        panel.wavyLineColorPickerButton?.let {
                            RichTextToolPanel.applyColorFilter(it, panel.wavyLineButton, color, null)
                        }
                    }, 300L)
                }
                Unit
            }
            else -> (receiver as Function0<*>).invoke()
        }
}
