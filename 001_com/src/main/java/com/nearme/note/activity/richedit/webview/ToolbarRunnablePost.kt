/*
 * Defers applying a menu setting until the toolbar's queue runs it; without a toolbar nothing
 * happens.
 */
package com.nearme.note.activity.richedit.webview

/** 在工具栏上延后应用菜单设置 */
suspend fun WVNoteViewEditFragment.postToolbarRunnable(menuSetting: Int) {
    this.mToolBar?.let {
        it.post { this.applyMenuSetting(menuSetting) }
    }
}
