/*
 * Shares one background-priority HandlerThread, created and started on first use of mIOHandler,
 * whose Handler runs posted tasks one at a time on that thread.
 */
package com.nearme.note.activity.richedit.h5Share.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Process

/**
 * 静态Handler处理工具类
 */
object HandlerUtil {
    // HandlerThread名称
    private const val THREAD_NAME = "H5Share_HandlerThread"
    
    // 异步处理线程
    private val mAsyncHandlerThread: HandlerThread by lazy {
        HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
        }
    }
    
    // IO处理Handler
    val mIOHandler: Handler by lazy {
        Handler(mAsyncHandlerThread.looper)
    }
}
