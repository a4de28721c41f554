package com.nearme.note.newpaint

/**
 * Touch and scroll events from the paint canvas, reported to its host.
 */
interface OnPaintScrollListener {

    // down = true   手指刚按下接触画图区域
    // down = false  手指抬起离开画图区域
    fun onTouchCanvas(down: Boolean)

    // dir > 0   --->滑动
    // dir < 0   --->停止
    fun onPaintScrollEnd(dir: Int?)
}
