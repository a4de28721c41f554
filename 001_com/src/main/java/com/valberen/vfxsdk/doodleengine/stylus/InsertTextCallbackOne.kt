/*
 * Wraps a text-operation callback so that the owning OplusStylusImplement's addingExternalText
 * flag is cleared once the operation ends.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

class InsertTextCallbackOne(
    private val callback: TextOperationCallback,
    private val implement: OplusStylusImplement
) : TextOperationCallback {
    /**
     * The flag is cleared only after the wrapped callback returns, so it still reads true inside
     * that callback.
     */
    override fun onSuccess() {
        callback.onSuccess()
        implement.addingExternalText = false
    }

    override fun onFailure(error: TextOperationError) {
        callback.onFailure(error)
        implement.addingExternalText = false
    }
}
