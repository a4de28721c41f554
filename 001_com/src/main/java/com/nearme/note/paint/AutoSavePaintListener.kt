/*
 * Receives the drawing engine's save result and only logs it at debug level, since level 3 equals
 * Log.DEBUG.
 */
package com.nearme.note.paint

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener

/**
 * 自动保存画布监听器
 */
class AutoSavePaintListener : SaveListener {
    override fun onSaved(result: ActionResult) {
        NoteLoggers.untitledLogger.log(
            3,
            "NewPaintFragment",
            "autoSavePaintIfNeed savedResult: $result"
        )
    }
}
