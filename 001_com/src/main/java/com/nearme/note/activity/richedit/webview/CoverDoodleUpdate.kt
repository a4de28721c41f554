/*
 * Refreshes the toolbar menu and quick-add button enabled states, in that order.
 */
package com.nearme.note.activity.richedit.webview

/**
 * 更新工具栏菜单与快捷添加按钮的可用状态。
 */
internal suspend fun WVNoteViewEditFragment.updateCoverDoodleMenus() {
    this.updateToolBarMenuEnable()
    this.updateAddQuickBtnEnable()
}
