/*
 * Runs render work on a dedicated HandlerThread and merges pending screen updates into one. init
 * must run first; before it, or after quit, both post methods drop their work without queuing it.
 * Render messages carry an IRendToRunnable, which HandlerCallback runs on the thread. lastRect
 * keeps the area of the latest render message so that a replaced message's area can be merged into
 * the one that replaces it.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

class UpperScreenThreadHandler {
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Area of the most recently queued render message; it is read only while that message is still
     * pending.
     */
    private val lastRect: RectF = RectF()

    fun init() {
        if (null == handlerThread) {
            handlerThread = HandlerThread("Upper_Screen_Thread_${this.hashCode()}")
            handlerThread?.start()
        }

        if (null == handler) {
            handler = Handler(handlerThread!!.looper, HandlerCallback())
        }
    }


    fun postRendToScreenMsg(runnable: IRendToRunnable) {
        if (null == handler) {
            return
        }

        // A still-queued render message is removed and never runs. If both rects are non-empty,
        // union is called on the new runnable's rect with lastRect, so (0,0,10,10) and (5,5,20,20)
        // give (0,0,20,20).
        if (handler!!.hasMessages(MSG_UPPER_SCREEN)) {
            val rect = runnable.rendToRect
            handler?.removeMessages(MSG_UPPER_SCREEN)
            if (!lastRect.isEmpty && !rect.isEmpty) {
                runnable.rendToRect.union(lastRect)
            }
        }
        lastRect.set((runnable as IRendToRunnable).rendToRect)
        handler?.sendMessage(Message().apply {
            obj = runnable
            what = MSG_UPPER_SCREEN
        })
    }


    fun postRunnable(runnable: Runnable) {
        if (null == handler) {
            return
        }

        // Posted as a callback message, so a later postRendToScreenMsg call does not remove a
        // plain runnable queued here.
        handler?.post(runnable)
    }

    fun quit() {
        handler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
        handler = null
        handlerThread = null
    }

    interface IRendToRunnable : Runnable {
        val rendToRect: RectF
    }

    class HandlerCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_UPPER_SCREEN) {
                (msg.obj as Runnable).run()
            }
            // Returning false lets the Handler fall through to its own handleMessage, which a
            // plain Handler leaves empty.
            return false
        }
    }

    companion object {
        private const val TAG = "UpperScreenThreadHandle"
        const val MSG_UPPER_SCREEN = 0x110
    }
}
