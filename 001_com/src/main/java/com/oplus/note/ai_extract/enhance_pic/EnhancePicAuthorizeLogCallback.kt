/*
 * Implements a_2 with logging only: a() writes an onFail line and onSuccess writes a success line
 * under the tag EnhancePicActivity, and no state changes.
 */
package com.oplus.note.ai_extract.enhance_pic

import com.oplus.rensalia.toolkits.callback.a_2
import com.oplus.note.logger.NoteLoggers

/**
 * 授权回调的日志记录类。
 *
 */
class EnhancePicAuthorizeLogCallback : a_2 {

    /**
     * 授权失败的事件
     */
    override fun a() {
        NoteLoggers.defaultLogger.debug("EnhancePicActivity", "AuthorizeCallback onFail: ")
    }

    /**
     * 授权成功的事件
     */
    override fun onSuccess() {
        NoteLoggers.defaultLogger.debug("EnhancePicActivity", "AuthorizeCallback onSuccess: ")
    }
}
