/*
 * Starts a note rewrite session on the AINoteRewriteClient's detector and returns its new session
 * id. The input slot carries the JSON source, session id, create type, the method_rewrite_start
 * method and any extra parameters, and the client's messenger is attached so streamed frames reach
 * AINoteRewriteMessenger. After process returns, a WaitProcessTask for the same session is
 * submitted to TaskExecutor whatever the result. A start result other than kErrorNone, or a
 * failure from the action runner, is reported through the client callback's onStatus.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aisubsystem.sdk.common.tasks.TaskExecutor
import java.util.UUID

/**
 * 自定义Action
 */
class StartRewriteAction(
    private val client: AINoteRewriteClient,
    private val jsonSource: String,
    private val createType: AINoteRewriteClient.NoteCreateType,
    private val extendParams: Map<String, Any>
) : BaseFrameClient.Action {
    override fun run(): Any {
        val iSlot = client.detector.createInputSlot()
        val oSlot = client.detector.createOutputSlot()

        // A fresh random id per call; the same id goes into the input, into WaitProcessTask and
        // back to the caller, even when process fails.
        val sessionId = UUID.randomUUID().toString()

        iSlot.setJsonSource(jsonSource)
        iSlot.setParam("custom::session_id", sessionId)
        iSlot.setParam("custom::create_type", createType.value)
        iSlot.setParam("custom::rewrite_method", "method_rewrite_start")

        if (extendParams.isNotEmpty()) {
            extendParams.forEach {
                val key = it.key
                val value = it.value
                // Each extra key gets the custom:: prefix, so a key of tone is sent as
                // custom::tone; an extra key of session_id would overwrite the generated one.
                iSlot.setParam("custom::$key", value)
            }
        }

        iSlot.messenger = client.messenger

        val resultCode = client.detector.process(iSlot, oSlot)
        TaskExecutor.submit(WaitProcessTask(client, sessionId))

        LogUtils2.info(client.TAG, "startRewrite: resultCode = $resultCode")
        
        // The error message comes from the output frame when there is one, and may be null.
        if (resultCode.value() != ErrorCode.kErrorNone.value()) {
            val errCode: Int = resultCode.value()
            val frame = oSlot.framePackage
            val errMsg = frame?.getErrorMessage()
            LogUtils2.error(client.TAG, "startRewrite: errCode = $resultCode, errMsg = $errMsg")
            client.callback?.onStatus(errCode, errMsg)
        }
        
        return sessionId
    }

    /**
     * Returning null here is what makes StartRewriteTask yield a null session id.
     */
    override fun failure(code: ErrorCode, err: String): Any? {
        LogUtils2.error(client.TAG, "startRewrite failure: errCode = $code, errMsg = $err")
        client.callback?.onStatus(code.value(), err)
        return null
    }
}
