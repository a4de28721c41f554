/*
 * Auto-scrolls a RecyclerView on the main thread by posting messages back to itself. Message 1
 * keeps repeating until the list cannot scroll further up, while message 2 takes one more step
 * each time nextScrollDown is set. The view is held weakly, and the queue is emptied when the view
 * detaches.
 */
package com.nearme.note.drag

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class MyHandler(recycleView: RecyclerView) :
    Handler(Looper.getMainLooper()) {
    private val mView: WeakReference<View> = WeakReference(recycleView)
    /**
     * Pixels moved per scrollBy step; its sign sets the scroll direction.
     */
    private var mScrollByDistances = 20 // 每步滑动的距离

    var nextScrollDown = false // 是否继续向下滑动

    init {
        recycleView.run {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    // Drops every pending step so that no scroll runs on a detached view.
                    removeCallbacksAndMessages(null)
                    mView.clear()
                }
            })
        }
    }


    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        mView.get()?.run {
            when (msg.what) {
                1 -> {
                    scrollBy(0, mScrollByDistances)
                    // 如果继续向上滑动，则继续向上滑动
                    if (canScrollVertically(-1)) {
                        sendEmptyMessage(1)
                    }
                }
                2 -> {
                    scrollBy(0, mScrollByDistances)
                    // 如果继续向下滑动，则继续向下滑动
                    if (canScrollVertically(1) && nextScrollDown) {
                        sendEmptyMessage(2)
                        // 再变为false，若要继续向下滑动，则等待拖动事件
                        nextScrollDown = false
                    }
                }
            }
        }
    }

    // 设置滑动距离
    fun setDinstance(value: Int) {
        mScrollByDistances = value
    }

}
