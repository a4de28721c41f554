/*
 * Gives helpers read access to editor data, plus the step callback.
 */
package com.oplus.screenshot.editor.canvas

import com.oplus.screenshot.editor.data.BaseEditorInfo

interface CanvasHost<T : BaseEditorInfo> : StepCallback {
    fun getData(): T?
}
