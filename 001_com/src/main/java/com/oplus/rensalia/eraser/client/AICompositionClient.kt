/*
 * Runs composition on a bitmap through the detector and delivers the outcome asynchronously to an
 * AICompositionCallback. process() resets the stop flag, session queue and result ID, then hands
 * an AICompositionAction to the base class's runAction. The action copies the bitmap into an input
 * slot, tags it with a fresh session ID and the tilt settings, and attaches the messenger and stop
 * callback before calling detector.process. Results come back through the messenger's send, which
 * ignores any message whose session ID is not the newest one queued. stop() sets a flag that
 * stopProcessCallback then reports as 1 whenever it is asked.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.rensalia.core.AIBaseClient
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.callback.IProcessCallback
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.AICompositionResult
import com.oplus.rensalia.eraser.detector.AICompositionDetector
import com.oplus.rensalia.eraser.slot.AICompositionOutputSlot
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class AICompositionClient(
    context: Context
) : AIBaseClient<BitmapInputSlot, AICompositionOutputSlot>(
    context,
    AICompositionDetector(context),
    "AICompositionClient"
) {

    /**
     * run() builds and submits one request; failure() turns an error code and message into a
     * result for the client's callback, so errors reach the caller both as a return value and
     * through the callback.
     */
    inner class AICompositionAction : AIBaseClient.MoveDataListener<ErrorCode> {
        var bitmap: Bitmap? = null
        var callback: AICompositionCallback? = null
        var tiltVersion = 0
        var tiltXEnable = true
        var tiltYEnable = false

        override fun run(): ErrorCode {
            LogUtils2.debug(TAG, "SDK method: run()")
            // A local copy lets the null check smart-cast, which Kotlin does not allow on a
            // mutable property.
            val bitmapVal = bitmap
            if (bitmapVal == null) {
                this@AICompositionClient.callback?.run {
                    val r = AICompositionResult()
                    r.code = ErrorCode.kErrorInvalidParam.value()
                    r.message = "source bitmap is empty."
                    onComposeResult(r)
                }
                return ErrorCode.kErrorInvalidParam
            }

            colorSpace = bitmapVal.colorSpace
            LogUtils2.debug(TAG, "process bitmap = " + bitmapVal.toSimpleString())
            LogUtils2.debug(
                TAG,
                "tiltVersion = $tiltVersion, tiltXEnable = $tiltXEnable, tiltYEnable = $tiltYEnable"
            )

            val inputSlot = detector.createInputSlot() as BitmapInputSlot
            val opt = inputSlot.setValue(bitmapVal, true, true)
            // Any nonzero result from setValue is treated as a failure to copy the bitmap and
            // reported as kErrorProcessFail.
            if (opt == 0) {
                // set ID, result can return with ID.
                val sessionId = UUID.randomUUID().toString()
                resultId = sessionId
                LogUtils2.debug(TAG, "resultId = $resultId")
                // The messenger accepts a result only when its ID equals the last entry here, so
                // results from earlier runs are dropped.
                sessionIdQueue.add(sessionId)

                inputSlot.setCustomParam("key_source_session_id", sessionId)
                inputSlot.setCustomParam("tiltVersion", tiltVersion.toString())
                inputSlot.setCustomParam("tiltXEnable", tiltXEnable.toString())
                inputSlot.setCustomParam("tiltYEnable", tiltYEnable.toString())

                // The stop callback and messenger must be attached before process, so the other
                // side can ask whether to stop and can send results back.
                inputSlot.setProcessCallback(stopProcessCallback)
                inputSlot.setMessenger(messenger)
                val outputSlot = detector.createOutputSlot() as AICompositionOutputSlot
                val errorCode = detector.process(inputSlot, outputSlot)
                LogUtils2.debug(TAG, "errorCode = $errorCode")
                // The !! throws a NullPointerException if detector.process returns null.
                return errorCode!!
            } else {
                this@AICompositionClient.callback?.run {
                    val r = AICompositionResult()
                    r.code = ErrorCode.kErrorProcessFail.value()
                    r.message = "set bitmap to share memory failed."
                    onComposeResult(r)
                }

                return ErrorCode.kErrorProcessFail
            }
        }

        override fun failure(code: ErrorCode, msg: String): ErrorCode {
            LogUtils2.info(TAG, "SDK method: failure()")
            AIBaseClient.MoveDataListener.ResultReporter.report(code, msg)
            this@AICompositionClient.callback?.run {
                val r = AICompositionResult()
                r.code = code.value()
                r.message = msg
                onComposeResult(r)
            }

            return code
        }
    }

    var callback: AICompositionCallback? = null

    /**
     * A synchronized list, because process() clears and appends to it while the messenger, a
     * binder Stub, can read it from another thread.
     */
    private val sessionIdQueue: MutableList<String> = Collections.synchronizedList(ArrayList())
    private var resultId = ""
    private var colorSpace: ColorSpace? = null
    /**
     * Created lazily once and reused across all process() calls of this client.
     */
    private val messenger: IAIMessenger by lazy {
        object : IAIMessenger.Stub() {
            override fun send(fp: FramePackage?): Int {
                // 1. check input params.
                if (fp == null) {
                    return ErrorCode.kErrorProcessFail.value()
                }

                val paramPackage = fp.params
                val eventType = paramPackage.getString("key_event_type")
                val errCode = paramPackage.getInt("key_error_code")
                val jsonResult = paramPackage.getString("key_json_result")
                LogUtils2.debug(this@AICompositionClient.TAG, "onSend, eventType = $eventType")
                LogUtils2.debug(this@AICompositionClient.TAG, "onSend, errCode = $errCode")
                LogUtils2.debug(this@AICompositionClient.TAG, "onSend, jsonResult length = ${jsonResult.length}")
                // 2. Check session ID.
                val sessionId = paramPackage.getString("key_result_session_id")
                // Messages without a session ID are acknowledged with kErrorNone and produce no
                // callback.
                if (sessionId != null) {
                    LogUtils2.debug(this@AICompositionClient.TAG, "onSend, sessionId = $sessionId")
                    LogUtils2.debug(this@AICompositionClient.TAG, "sessionIdQueue = $sessionIdQueue")
                    // lastOrNull() gives null when the queue is empty, for example when a message
                    // arrives after process() cleared it and before the new ID was added.
                    LogUtils2.debug(this@AICompositionClient.TAG, "sessionIdQueue last item = ${sessionIdQueue.lastOrNull()}")
                    LogUtils2.debug(this@AICompositionClient.TAG, "resultId = $resultId")
                    // Example: run A queues "a", then a new process() clears the queue and queues
                    // "b"; a late result tagged "a" fails this check and is acknowledged without a
                    // callback.
                    if (sessionIdQueue.lastOrNull() != sessionId) {
                        return ErrorCode.kErrorNone.value()
                    }

                    // 3. deal with result
                    when (eventType) {
                        "event:composition" -> {
                            val result = AICompositionResult.fromJson(errCode, jsonResult)
                            LogUtils2.debug(this@AICompositionClient.TAG, "process result = $result")
                            // Uses the callback stored by the most recent process() call.
                            callback?.onComposeResult(result)
                        }
                        else -> {
                            // An unknown event still gets kErrorNone back to the sender; only the
                            // client's callback sees the failure.
                            LogUtils2.info(this@AICompositionClient.TAG, "onSend, invalid eventType.")
                            callback?.run {
                                val r = AICompositionResult()
                                r.code = ErrorCode.kErrorProcessFail.value()
                                r.message = "unknown event type = $eventType"
                                onComposeResult(r)
                            }
                        }
                    }
                }

                return ErrorCode.kErrorNone.value()
            }
        }
    }

    /**
     * Atomic because stop() writes it while stopProcessCallback may read it on another thread.
     */
    private val stopRequested = AtomicBoolean(false)
    private val stopProcessCallback: IProcessCallback by lazy {
        object : IProcessCallback.Stub() {
            override fun name(): String {
                return "stop_process_callback"
            }

            override fun onCallback(paramPackage: ParamPackage): Int {
                return if (stopRequested.get()) 1 else 0 // 1 is stop, 0 is continue.
            }
        }
    }

    fun process(
        bitmap: Bitmap,
        callback: AICompositionCallback? = null,
        tiltVersion: Int = 0,
        tiltXEnable: Boolean = true,
        tiltYEnable: Boolean = false
    ): ErrorCode {
        LogUtils2.debug(TAG, "process runType = ${detector.unstableRunningType}")
        // Cleared first so a stop() from an earlier run does not end this one.
        stopRequested.set(false)
        // Emptying the queue makes any result still in flight from a previous call fail the
        // session check.
        sessionIdQueue.clear()
        this.callback = callback
        resultId = ""
        val action = AICompositionAction().also {
            it.bitmap = bitmap
            it.callback = callback
            it.tiltVersion = tiltVersion
            it.tiltXEnable = tiltXEnable
            it.tiltYEnable = tiltYEnable
        }

        val error = runAction(action)
        // A null from runAction is reported as kErrorProcessFail.
        return error ?: ErrorCode.kErrorProcessFail
    }

    override fun stop() {
        LogUtils2.debug(TAG, "SDK method: stopProcess()")
        // The flag is set before the base stop runs, so stopProcessCallback already answers 1 by
        // then.
        stopRequested.set(true)
        super.stop()
    }

    companion object {

    }
}
