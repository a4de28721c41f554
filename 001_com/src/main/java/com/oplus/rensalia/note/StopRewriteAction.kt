/*
 * Asks the AINoteRewriteClient's detector to stop a rewrite session. The input slot carries the
 * calling app's package name as user id, the session id, a fixed createText action name and the
 * method_rewrite_stop method. It returns the numeric process result, and when the action runner
 * reports a failure it logs and returns that failure's code instead, so callers get an Int either
 * way.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2

/**
 * 自定义Action
 */
class StopRewriteAction(
    private val client: AINoteRewriteClient,
    private val sessionId: String
) : BaseFrameClient.Action {

    override fun run(): Any? {
        val iSlot = client.detector.createInputSlot()
        val oSlot = client.detector.createOutputSlot()

        iSlot.setParam("custom::user_id", client.context.packageName)
        iSlot.setParam("custom::session_id", sessionId)
        iSlot.setParam("custom::action_name", "createText")
        iSlot.setParam("custom::rewrite_method", "method_rewrite_stop")

        LogUtils2.info(client.TAG, "stopRewrite: sessionId = $sessionId")

        val resultCode = client.detector.process(iSlot, oSlot)
        LogUtils2.info(client.TAG, "stopRewrite: resultCode = $resultCode")
        
        return resultCode.value()
    }

    override fun failure(code: ErrorCode, err: String): Any? {
        LogUtils2.error(client.TAG, "stopRewrite failure: errCode = $code, errMsg = $err")
        return code.value()
    }
}
