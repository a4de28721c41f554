/*
 * Implements c for logging only: each of the three methods writes one debug line under the tag
 * EnhancePicActivity that carries the integer it received, and none keeps state or reacts to the
 * value.
 */
package com.oplus.note.ai_extract.enhance_pic

import com.oplus.rensalia.toolkits.callback.c
import com.oplus.note.logger.NoteLoggers

/**
 * 拉起aiunit用户须知过程的回调，记录各回调的日志。
 *
 */
class EnhancePicRensaLiaCallback : c {

    /**
     * onSwitch 回调。
     * @param onSwitch 回调返回的值。
     */
    override fun a(onSwitch: Int) {
        // The onSwitch value is only interpolated into the message.
        NoteLoggers.defaultLogger.debug(
            "EnhancePicActivity",
            "checkRensaLiaBeforeAIGC 拉起aiunit用户须知  onSwitch=$onSwitch",
        )
    }

    /**
     * onUI 回调。
     * @param onUI 回调返回的值。
     */
    override fun b(onUI: Int) {
        NoteLoggers.defaultLogger.debug(
            "EnhancePicActivity",
            "checkRensaLiaBeforeAIGC 拉起aiunit用户须知  onUI=$onUI",
        )
    }

    /**
     * 当发生错误时的回调函数。
     * @param errCode 错误码。
     */
    override fun onError(errCode: Int) {
        NoteLoggers.defaultLogger.debug(
            "EnhancePicActivity",
            "checkRensaLiaBeforeAIGC 拉起aiunit用户须知  onError=$errCode",
        )
    }

}
