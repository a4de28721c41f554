/*
 * Saves the doodle background first. Then, only when rich data is loaded, it applies the same
 * background types and web type to that data as a skin change.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.newpaint.NewPaintSkinBgUtils

/**
 * 保存涂鸦背景，并将皮肤背景变更应用到当前笔记数据。
 */
internal suspend fun WVNoteViewEditFragment.updateSkinBackground(
    backgroundTypesList: List<String>,
    webBgTypeStr: String
) {
    this.savePaintBackground(backgroundTypesList, webBgTypeStr)
    mViewModel.mRichData?.let { richData ->
        NewPaintSkinBgUtils.handleChangeSkin(
            richData,
            backgroundTypesList as MutableList<String>,
            webBgTypeStr
        )
    }
}
