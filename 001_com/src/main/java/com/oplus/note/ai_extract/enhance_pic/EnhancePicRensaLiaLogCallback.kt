package com.oplus.note.ai_extract.enhance_pic

import com.oplus.rensalia.toolkits.callback.c
import com.oplus.note.logger.NoteLoggers

/**
 * AI单元日志回调类，用于记录AI单元的状态信息。
 *
 */
class EnhancePicRensaLiaLogCallback : c {

    /**
     * onSwitch 回调。
     * @param onSwitch 回调返回的值
     */
    override fun a(onSwitch: Int) {
        // Logs the switch value only; nothing here changes state.
        NoteLoggers.defaultLogger.debug(
            "EnhancePicActivity",
            "checkRensaLiaBeforeAIGC 拉起aiunit用户须知  onSwitch=$onSwitch",
        )
    }

    /**
     * onUI 回调。
     * @param onUI 回调返回的值
     */
    override fun b(onUI: Int) {
        // Logs the UI value only, identical to EnhancePicRensaLiaCallback.
        NoteLoggers.defaultLogger.debug(
            "EnhancePicActivity",
            "checkRensaLiaBeforeAIGC 拉起aiunit用户须知  onUI=$onUI",
        )
    }

    /**
     * 方法：onError
     * 当发生错误时调用此方法。
     * @param errCode 错误码
     */
    override fun onError(errCode: Int) {
        // The error is only logged at debug level, so failures go unnoticed outside logs.
        NoteLoggers.defaultLogger.debug(
            "EnhancePicActivity",
            "checkRensaLiaBeforeAIGC 拉起aiunit用户须知  onError=$errCode",
        )
    }

}
