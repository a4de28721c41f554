/*
 * Holds the editor data and a step listener for a canvas. onStep logs the tag lazily and passes
 * only the step number to listener, and does nothing else when listener is null.
 */
package com.oplus.screenshot.editor.canvas

import android.content.Context
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.data.BaseEditorInfo

abstract class AbstractEditCanvas<T : BaseEditorInfo>(context: Context) : CanvasHost<T> {
    @JvmField
    var data: T? = null

    @JvmField
    var listener: ((Int) -> Unit)? = null

    final override fun getData(): T? = data

    final override fun onStep(step: Int, tag: String) {
        DebugLog.logDebugLazy( getLogTag(), null) { ">onStep($tag)" }
        listener?.invoke(step)
    }

    abstract fun getLogTag(): String
}
