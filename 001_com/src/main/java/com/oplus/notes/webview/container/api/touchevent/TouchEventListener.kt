/*
 * Callback through which a listener reports whether it consumes a possibly null MotionEvent.
 */
package com.oplus.notes.webview.container.api.touchevent

import android.view.MotionEvent

interface TouchEventListener {

    /**
     * 是否消费触摸事件
     */
    fun onTouchEvent(ev: MotionEvent?): Boolean
}
