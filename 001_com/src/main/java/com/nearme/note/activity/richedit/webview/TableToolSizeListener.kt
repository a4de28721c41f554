/*
 * Keeps the table color panel as wide as the table tool panel by forwarding that width, which may
 * be null, on every size change.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

/**
 * 表格工具面板尺寸变更监听器，将表格工具面板的宽度同步给表格颜色面板。
 */
class TableToolSizeListener(private val fragment: WVNoteViewEditFragment) :
    TableToolPanel.TableColorPanelListener {

    override fun onSizeChange() {
        fragment.tableColorToolPanel?.updatePanelWidth(fragment.tableToolPanel?.width)
    }
}
