package com.nearme.note.newpaint

/**
 * desc   : 画笔发生改变时的事件监听
 */
interface OnPaintChangedListener {
    /**
     * 画笔内容发生改变
     */
    fun onPaintChanged(changedHash: String)
}
