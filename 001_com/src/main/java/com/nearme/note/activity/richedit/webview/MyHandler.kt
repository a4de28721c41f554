/*
 * Drives auto-scrolling of a view on the main thread: message 1 scrolls it up and message 2 down
 * by 20 pixels, and each re-posts itself every 10 ms while its flag (nextScrollUp or
 * nextScrollDown) stays true and the view can still scroll that way. Callers set the flag and send
 * the first message, and clearing the flag ends the loop. Detaching the view drops pending
 * messages and the reference.
 */
package com.nearme.note.activity.richedit.webview

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import java.lang.ref.WeakReference

class MyHandler(view: View?) :
    Handler(Looper.getMainLooper()) {
    // 防止内存泄漏
    private val mView: WeakReference<View> = WeakReference(view)
    var nextScrollDown = false
    var nextScrollUp = false
    private var scrollByDistances = 20
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Drops the message once the view is collected or cleared on detach.
        val view: View = mView.get() ?: return

        when (msg.what) {
            1 -> {
                view.scrollBy(0, -scrollByDistances)
                if (view.scrollY >= 0 && view.canScrollVertically(-1) && nextScrollUp) {
                    this.sendEmptyMessageDelayed(1, 10)
                }
            }

            2 -> {
                view.scrollBy(0, scrollByDistances)

                if (view.canScrollVertically(1) && nextScrollDown) {
                    this.sendEmptyMessageDelayed(2, 10)
                }

            }

            else -> {

            }
        }


    }

    init {
        view?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                this@MyHandler.removeCallbacksAndMessages(null)
                mView.clear()
            }

        })
    }
}
