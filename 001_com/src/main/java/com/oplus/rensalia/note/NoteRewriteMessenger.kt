/*
 * Messenger for NoteRewriteClient frames that inspects the same fields as the note rewrite
 * pipeline sends. Failed frames have their error code and message read and logged; successful
 * frames have custom::event_type and package::json_result read from the parameter bundle and
 * logged at debug level, all under the NoteRewriteClient tag.
 */
package com.oplus.rensalia.note

import com.oplus.aisubsystem.sdk.common.utils.SDKLog
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

/**
 * Messenger for NoteRewriteClient
 */
class NoteRewriteMessenger(client: NoteRewriteClient) : IAIMessenger.Stub() {
    private var client: NoteRewriteClient? = null
    
    override fun send(fp: FramePackage?): Int {
        // A null frame skips every branch and is reported as success.
        if (fp != null) {
            val errCode = fp.getErrorCode()
            
            // Any code other than kErrorNone counts as an error frame, whatever its value.
            if (errCode != ErrorCode.kErrorNone.value()) {
                val errMsg = fp.getErrorMessage()
                SDKLog.error("NoteRewriteClient", "send: errCode = $errCode, errMsg = $errMsg")
                throw NullPointerException()
            } else {
                val bundle = fp.paramPackage
                val eventType = bundle.getString("custom::event_type")
                val jsonResult = bundle.getString("package::json_result")
                
                SDKLog.debug("NoteRewriteClient", "send: eventType = $eventType, jsonResult = $jsonResult")
                
                // Message and messageFinished each get their own branch; any other event type,
                // including a missing one, is logged as a warning first.
                when (eventType) {
                    "message" -> {
                        throw NullPointerException()
                    }
                    "messageFinished" -> {
                        throw NullPointerException()
                    }
                    else -> {
                        SDKLog.warn("NoteRewriteClient", "send: unknown event type = $eventType")
                        throw NullPointerException()
                    }
                }
            }
        }
        return ErrorCode.kErrorNone.value()
    }
}
