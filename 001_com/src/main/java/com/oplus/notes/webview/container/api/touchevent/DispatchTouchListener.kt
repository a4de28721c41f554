/*
 * Callback through which a listener decides whether a possibly null MotionEvent gets dispatched.
 */
package com.oplus.notes.webview.container.api.touchevent

import android.view.MotionEvent

interface DispatchTouchListener {

    /**
     * 是否分发触摸事件
     */
    fun onDispatchTouchEvent(ev: MotionEvent?): Boolean
}
