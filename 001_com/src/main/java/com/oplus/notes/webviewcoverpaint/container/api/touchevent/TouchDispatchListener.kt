package com.oplus.notes.webviewcoverpaint.container.api.touchevent

import android.view.MotionEvent

/**
 * Decides whether the webview or the recycler view handles a touch event.
 */
interface TouchDispatchListener {

    /**
     * 分发onDispatchTouchEvent事件
     *
     * @param event 事件
     * @return true为webview消费，false为recyclerview消费
     */
    fun onDispatchTouchEvent(event: MotionEvent): Boolean
}
