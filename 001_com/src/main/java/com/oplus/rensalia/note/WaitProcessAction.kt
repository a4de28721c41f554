/*
 * Issues the method_wait_process request for one rewrite session, with the client's messenger
 * attached so frames produced during processing go to AINoteRewriteMessenger. The result code is
 * returned as a String through toString. A result other than kErrorNone also logs the output
 * frame's error message, which may be null. A failure from the action runner is logged and yields
 * null.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2

class WaitProcessAction(private val client: AINoteRewriteClient, private val sessionId: String) : BaseFrameClient.Action {
    override fun run(): Any? {
        val iSlot = client.detector.createInputSlot()
        val oSlot = client.detector.createOutputSlot()

        iSlot.setParam("custom::session_id", sessionId)
        iSlot.setParam("custom::rewrite_method", "method_wait_process")
        iSlot.messenger = client.messenger

        val resultCode = client.detector.process(iSlot, oSlot)
        LogUtils2.info(client.TAG, "processUntilSessionClose: resultCode = $resultCode")

        if (resultCode.value() != ErrorCode.kErrorNone.value()) {
            val frame = oSlot.framePackage
            val errMsg = frame?.getErrorMessage()
            LogUtils2.error(client.TAG, "startRewrite: errCode = $resultCode, errMsg = $errMsg")
        }

        return resultCode.value().toString()
    }

    override fun failure(code: ErrorCode, err: String): Any? {
        LogUtils2.error(client.TAG, "startRewrite failure: errCode = $code, errMsg = $err")
        return null
    }
}
