/*
 * Sends a stop request for an earlier abstract session through the client's detector and returns
 * the numeric result code. Unlike the start task it attaches no messenger and identifies the
 * caller by its package name.
 */
package com.oplus.rensalia.doc.graphic

import com.oplus.rensalia.core.BaseAIClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2

class StopAbstractTask(val client: AIGraphicAbstractClient, val sessionId: String):
    BaseAIClient.Task<Int> {
    /**
     * Failures are only logged; the code is returned rather than passed to the callback.
     */
    override fun failure(errCode: ErrorCode, errMsg: String): Int? {
        LogUtils2.error(client.TAG, "stopAbstract failure: errCode = $errCode, errMsg = $errMsg")
        return errCode.value()
    }

    override fun run(): Int? {
        val inputSlot = client.detector.createInputSlot()
        val outputSlot = client.detector.createOutputSlot()
        inputSlot.setParam("custom::user_id", client.context.packageName)
        inputSlot.setParam("custom::session_id", sessionId)
        inputSlot.setParam("custom::action_name", "mSummarize")
        inputSlot.setParam("custom::abstract_method", "method_abstract_stop")
        LogUtils2.info(client.TAG, "stopAbstract: sessionId = $sessionId")
        val resultCode = client.detector.process(inputSlot, outputSlot)
        LogUtils2.info(client.TAG, "stopAbstract: resultCode = $resultCode")
        return resultCode.value()
    }
}
