/*
 * Mirrors the table color panel's visibility into the table tool view model's showing flag. Hiding
 * also clears the adapter's focus, but only while the fragment passes its validity check.
 */
package com.nearme.note.activity.richedit.webview

import outline.helper.common.fragment.FragmentViewCheck
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel

/**
 * 表格颜色面板显隐监听器，通知 ViewModel 面板显隐变化。
 */
class TableColorPanelShowListener(private val fragment: WVNoteViewEditFragment) :
    TableColorToolPanel.PanelShowListener {

    override fun onPanelHide(panelHeight: Int) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment") {
            "tableColorPanel onPanelHide ${FragmentViewCheck.isFragmentValid(fragment)}"
        }
        // The flag is reset before the validity check, so the view model updates even for a
        // fragment that is no longer valid.
        fragment.tableToolPanelViewModel.isColorPanelShowing.value = false
        if (FragmentViewCheck.isFragmentValid(fragment)) {
            fragment.mAdapter?.clearFocused()
        }
    }

    override fun onPanelShow(panelHeight: Int) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragment") {
            "tableColorPanel onPanelShow panelHeight=$panelHeight"
        }
        fragment.tableToolPanelViewModel.isColorPanelShowing.value = true
    }
}
