/*
 * A second kind-keyed Function1 dispatcher. Each instance pairs a target with a kind, and invoke
 * casts both to what that kind expects before acting. Kinds 0 to 4 forward to static entry points,
 * kind 5 tests whether a range matches, and any other kind updates the rich text panel's
 * background colour button and picker from the chosen colour. The file also declares the
 * PanelObserver interface.
 */
package com.nearme.note.main

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.paint.view.Stroke
import com.nearme.note.setting.SettingSyncSwitchFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.view.PressAnimView
import com.oplus.richtext.core.html.SpanInfo
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel

class PanelObserverDispatcher internal constructor(
    private val target: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * What a note list shows to the folder panels: its content view, pressed item, checked note
     * types, footer, create button, current folder type and folder labels.
     */
    interface PanelObserver {
        var clickPressView: PressAnimView?
        fun content(): View?
        fun setTitle(title: Int)
        fun hasCheckedNoteType(type: RichNoteItem.NoteType?): Boolean
        fun checkFooterViewVisible(): Boolean
        fun doOnPanelClose()
        fun updateCreateNoteBtn()
        fun getObservableCurrentFolderType(): LiveData<Int?>?
        fun isGTDModel(): Boolean
        fun updateLabel(folderName: String?)
    }

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // The callback runs only for true, through MainFragment.invokeCallback.
            0 -> MainFragment.invokeCallback(target as Function0<Unit>, value as Boolean)
            1 -> NoteListFragment.onSearchListStateObserved(target as NoteListFragment, value as Boolean)
            2 -> NewPaintFragment.onAttachmentChanged(target as NewPaintFragment, value as Attachment)
            3 -> PaintFragment.onStrokeChanged(target as PaintFragment, value as Stroke)
            4 -> SettingSyncSwitchFragment.onSyncSwitchChanged(target as SettingSyncSwitchFragment, value as Boolean)
            5 -> {
                // The value is a Triple whose second and third items are numbers giving a start
                // and an end; the first item is not read.
                val tr = value as Triple<*, *, *>
                val span = target as SpanInfo
                // True only when both numbers equal the span's original range. For example, (x, 3,
                // 8) matches a span whose originalStart is 3 and originalEnd is 8.
                val matchesRange = span.originalStart == (tr.second as Number).toInt() &&
                    span.originalEnd == (tr.third as Number).toInt()
                matchesRange
            }
            else -> {
                val panel = target as RichTextToolPanel
                val picker = value as RichTextToolPanelViewModel.TextColorPicker?
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "activatedBackGroundColorPicker observe:$picker")
                val colorButton = panel.backgroundColorPickerButton
                // Nothing changes when the panel has no background colour picker button.
                if (colorButton != null) {
                    // null means no colour is chosen. The button is deactivated, an open picker is
                    // marked closed, and the picker panel folds after a delay.
                    if (picker == null) {
                        panel.textBackgroundButton?.isActivated = false
                        val viewModel = panel.viewModel
                        if (viewModel != null) {
                            val colorPickerShowing = viewModel.isColorPickerShowing
                            // Writes false only when the flag is true, so observers are not fired
                            // again when it is already false or unset.
                            if (colorPickerShowing != null && colorPickerShowing.value == true) {
                                panel.viewModel?.isColorPickerShowing?.value = false
                            }
                        }
                        // The fold waits 300 ms, and it is not scheduled at all when
                        // textBackgroundButton is null.
                        panel.textBackgroundButton?.postDelayed({
                            // Folds the colour picker back beside its button.
                            panel.animateColorPanel(
                                panel.textBackgroundLayout,
                                panel.backgroundColorPickerLayout,
                                panel.textBackgroundButton,
                                colorButton,
                                false
                            )
                        }, 300L)
                    } else {
                        // A chosen colour activates the button and tints it with picker.color.
                        panel.textBackgroundButton?.isActivated = true
                        RichTextToolPanel.applyColorFilter(colorButton, panel.textBackgroundButton, picker.color, null)
                    }
                }
                Unit
            }
        }
    }
}
