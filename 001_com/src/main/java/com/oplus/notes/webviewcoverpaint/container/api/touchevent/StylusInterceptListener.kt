package com.oplus.notes.webviewcoverpaint.container.api.touchevent

import android.view.MotionEvent

/**
 * Decides whether a stylus touch event is intercepted.
 */
interface StylusInterceptListener {

    /**
     * 数位笔事件
     *
     * @param event 事件
     * @return 是否拦截
     */
    fun onInterceptStylusTouchEvent(event: MotionEvent): Boolean
}
