/*
 * Bind listener that only logs when unbinding succeeds; its bind and save callbacks do nothing.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.logger.AppLogger

internal class UnbindEditorListener : RecognizeManager.BindListener {
    override fun onBindSuccess(tag: Any?, bindJson: String) {
    }

    override fun onSaveSuccess(tag: Any) {
    }

    override fun onUnbindSuccess(tag: Any) {
        AppLogger.PAINT.d("InkModel", "onUnbindSuccess")
    }
}
