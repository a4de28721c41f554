/*
 * Recomputes the editor's HDR mode through applyHdrMode whenever the operation record reports a
 * change, whatever the operation or steps.
 */
package com.oplus.screenshot.editor.data

import com.oplus.screenshot.editor.record.OperationListener
import com.oplus.screenshot.editor.record.OperationStep

class EditorStepListener (val editorInfo: BaseEditorInfo): OperationListener {
        override fun onOperationChanged(
            operation: Int,
            last: OperationStep<*>?,
            step: OperationStep<*>
        ) {
            editorInfo.applyHdrMode()
    }
}
