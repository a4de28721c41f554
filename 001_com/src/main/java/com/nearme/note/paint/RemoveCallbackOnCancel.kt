/*
 * Cancellation handler that removes a posted Runnable from a RecyclerView's queue, whatever cause
 * is passed in.
 */
package com.nearme.note.paint

import androidx.recyclerview.widget.RecyclerView

/**
 * 移除延迟回调的清理回调
 *
 * 在协程取消时移除已安排的延迟执行任务
 */
class RemoveCallbackOnCancel(
    private val view: RecyclerView,
    private val callback: Runnable
) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        view.removeCallbacks(callback)
    }
}
