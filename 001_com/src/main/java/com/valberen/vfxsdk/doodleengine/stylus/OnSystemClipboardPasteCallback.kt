package com.valberen.vfxsdk.doodleengine.stylus

import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationError

// The result of a system clipboard paste is ignored.
class OnSystemClipboardPasteCallback : TextOperationCallback {
    /**
     * Both outcomes are deliberately empty; nothing waits on this paste.
     */
    override fun onSuccess() {

    }

    override fun onFailure(error: TextOperationError) {

    }

}
