/*
 * Receives result frames from the note rewrite pipeline and turns each into a call on the
 * AINoteRewriteClient's callback. Error frames are logged and reported through onStatus with their
 * own code and message. Successful frames are routed by their custom::event_type value: message
 * sends text to onText, messageFinished sends the final result to onFinish, and any other type is
 * reported as kErrorProcessFail. The callback may be null, in which case frames are only logged.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2

/**
 * AINoteRewrite IAIMessenger
 *
 * Receives results from pipeline and dispatches to NoteCallback.
 */
class AINoteRewriteMessenger(private val client: AINoteRewriteClient) : IAIMessenger.Stub() {

    /**
     * Receive processing results from pipeline.
     * Dispatches to NoteCallback via AINoteRewriteClient.
     */
    override fun send(fp: FramePackage?): Int {
        if (fp != null) {
            val errCode = fp.getErrorCode()
            
            if (errCode != ErrorCode.kErrorNone.value()) {
                val errMsg = fp.getErrorMessage()
                LogUtils2.error(client.TAG, "send: errCode = $errCode, errMsg = $errMsg")
                client.callback?.onStatus(errCode, errMsg)
            } else {
                val bundle = fp.paramPackage
                val eventType = bundle.getString("custom::event_type")
                val jsonResult = bundle.getString("package::json_result")
                
                LogUtils2.debug(client.TAG, "send: eventType = $eventType, jsonResult = $jsonResult")
                
                when (eventType) {
                    "message" -> {
                        // Message and messageFinished frames must carry package::json_result; the
                        // !! throws when it is missing.
                        client.callback?.onText(jsonResult!!)
                    }
                    "messageFinished" -> {
                        client.callback?.onFinish(jsonResult!!)
                    }
                    else -> {
                        LogUtils2.warn(client.TAG, "send: unknown event type = $eventType")
                        // A missing event type also lands here, since null matches neither string.
                        client.callback?.onStatus(ErrorCode.kErrorProcessFail.value(), "unknown event type = $eventType")
                    }
                }
            }
        }
        // Success is returned after an error frame, an unknown event or a null frame alike, so the
        // pipeline never sees a failure code from this method.
        return ErrorCode.kErrorNone.value()
    }
}
